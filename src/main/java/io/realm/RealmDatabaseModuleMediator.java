/*
 * Routes schema, table, creation, copy and insert requests for nineteen Realm model classes to
 * static methods of the matching proxy class. Each dispatching method takes the model class from
 * its Class argument or from the runtime class of the object it gets, tests it with equals against
 * the nineteen classes in one fixed order, and forwards its arguments unchanged to the first
 * match. Other classes reach the exception from getMissingProxyClassException. Shared state is the
 * unmodifiable MODEL_CLASSES set, filled once at class load, and the object context that
 * newInstance sets and clears. The chains never read that set, so a new model class needs an entry
 * there and a branch in every chain.
 */
package io.realm;

import android.util.JsonReader;

import com.xabber.android.data.database.messagerealm.GroupchatUserRealm;
import com.xabber.android.data.database.realm.AccountRealm;
import com.xabber.android.data.database.realm.ChatDataRealm;
import com.xabber.android.data.database.realm.CrowdfundingMessage;
import com.xabber.android.data.database.realm.DiscoveryInfoCache;
import com.xabber.android.data.database.realm.EmailRealm;
import com.xabber.android.data.database.realm.NotifChatRealm;
import com.xabber.android.data.database.realm.NotifMessageRealm;
import com.xabber.android.data.database.realm.NotificationStateRealm;
import com.xabber.android.data.database.realm.PatreonGoalRealm;
import com.xabber.android.data.database.realm.PatreonRealm;
import com.xabber.android.data.database.realm.PushLogRecord;
import com.xabber.android.data.database.realm.SocialBindingRealm;
import com.xabber.android.data.database.realm.SyncStateRealm;
import com.xabber.android.data.database.realm.XMPPUserRealm;
import com.xabber.android.data.database.realm.XTokenRealm;
import com.xabber.android.data.database.realm.XabberAccountRealm;
import com.xabber.android.data.extension.httpfileupload.UploadServer;
import com.xabber.android.data.notification.custom_notification.NotifyPrefsRealm;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class holds no instance fields, so every method works only from its arguments, the static
 * MODEL_CLASSES set and, in newInstance, the context object obtained from BaseRealm.objectContext.
 */
@RealmModule
class RealmDatabaseModuleMediator extends RealmProxyMediator {

    /**
     * Registered model classes, returned as-is by getModelClasses. It is built once in the static
     * block and never changed after. Each class in it has a matching branch in every dispatch
     * method, and the two must be kept in step by hand because the branches test classes directly
     * rather than reading this set.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // A HashSet keeps no insertion order, so code iterating the set returned by
        // getModelClasses sees these classes in hash order, not in the order of the adds below;
        // adding the same class twice would leave a single entry.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        modelClasses.add(XTokenRealm.class);
        modelClasses.add(XabberAccountRealm.class);
        modelClasses.add(DiscoveryInfoCache.class);
        modelClasses.add(GroupchatUserRealm.class);
        modelClasses.add(EmailRealm.class);
        modelClasses.add(CrowdfundingMessage.class);
        modelClasses.add(SocialBindingRealm.class);
        modelClasses.add(NotifChatRealm.class);
        modelClasses.add(PushLogRecord.class);
        modelClasses.add(NotifyPrefsRealm.class);
        modelClasses.add(PatreonGoalRealm.class);
        modelClasses.add(NotificationStateRealm.class);
        modelClasses.add(SyncStateRealm.class);
        modelClasses.add(UploadServer.class);
        modelClasses.add(NotifMessageRealm.class);
        modelClasses.add(AccountRealm.class);
        modelClasses.add(PatreonRealm.class);
        modelClasses.add(ChatDataRealm.class);
        modelClasses.add(XMPPUserRealm.class);
        // Only the unmodifiable view escapes the static block and the backing HashSet stays
        // unreachable, so the contents are fixed from class load on. An add or remove through the
        // returned set throws UnsupportedOperationException.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Returns the object schema for one model class by handing the RealmSchema to the matching
     * proxy's createRealmObjectSchema; this mediator adds nothing to the schema itself.
     */
    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema realmSchema) {
        // Runs the base class's argument check before the chain, so it applies whichever branch,
        // or the final exception, the class leads to.
        checkClass(clazz);

        // Matching uses equals on Class objects, which is exact class identity. For example
        // DiscoveryInfoCache.class fails the first two tests and matches the third, while a
        // subclass of DiscoveryInfoCache would match none and reach the throw.
        if (clazz.equals(XTokenRealm.class)) {
            return XTokenRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return XabberAccountRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return DiscoveryInfoCacheRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            return GroupchatUserRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(EmailRealm.class)) {
            return EmailRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return CrowdfundingMessageRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return SocialBindingRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(NotifChatRealm.class)) {
            return NotifChatRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(PushLogRecord.class)) {
            return PushLogRecordRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return NotifyPrefsRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return PatreonGoalRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(NotificationStateRealm.class)) {
            return NotificationStateRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(SyncStateRealm.class)) {
            return SyncStateRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(UploadServer.class)) {
            return UploadServerRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return NotifMessageRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(AccountRealm.class)) {
            return AccountRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(PatreonRealm.class)) {
            return PatreonRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(ChatDataRealm.class)) {
            return ChatDataRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return XMPPUserRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            // Reached for any class not among the nineteen, including subclasses of listed ones.
            // The exception comes from getMissingProxyClassException and is thrown here, so no
            // schema is ever returned for such a class.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the ColumnInfo the matching proxy builds from the SharedRealm. allowExtraColumns is
     * passed through untouched, so whether a table may hold columns beyond the model's fields is
     * decided by the proxy, not here.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        checkClass(clazz);

        // Example: validateTable(UploadServer.class, sharedRealm, false) fails the first thirteen
        // tests, matches on the fourteenth and returns
        // UploadServerRealmProxy.validateTable(sharedRealm, false).
        if (clazz.equals(XTokenRealm.class)) {
            return XTokenRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return XabberAccountRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return DiscoveryInfoCacheRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            return GroupchatUserRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(EmailRealm.class)) {
            return EmailRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return CrowdfundingMessageRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return SocialBindingRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(NotifChatRealm.class)) {
            return NotifChatRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(PushLogRecord.class)) {
            return PushLogRecordRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return NotifyPrefsRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return PatreonGoalRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(NotificationStateRealm.class)) {
            return NotificationStateRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SyncStateRealm.class)) {
            return SyncStateRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(UploadServer.class)) {
            return UploadServerRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return NotifMessageRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(AccountRealm.class)) {
            return AccountRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(PatreonRealm.class)) {
            return PatreonRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ChatDataRealm.class)) {
            return ChatDataRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return XMPPUserRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            // Unlike the copy and insert methods, the class here comes straight from the caller,
            // so passing an unlisted Class, even one implementing RealmModel, ends in this
            // exception.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the matching proxy's getFieldNames list directly, with no filtering, reordering or
     * copying done here.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // For example getFieldNames(XTokenRealm.class) stops at the first test and returns
        // XTokenRealmRealmProxy.getFieldNames(), while XMPPUserRealm.class is tested last and so
        // passes through all eighteen earlier comparisons first.
        if (clazz.equals(XTokenRealm.class)) {
            return XTokenRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return XabberAccountRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return DiscoveryInfoCacheRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            return GroupchatUserRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(EmailRealm.class)) {
            return EmailRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return CrowdfundingMessageRealmProxy.getFieldNames();
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return SocialBindingRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(NotifChatRealm.class)) {
            return NotifChatRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(PushLogRecord.class)) {
            return PushLogRecordRealmProxy.getFieldNames();
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return NotifyPrefsRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return PatreonGoalRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(NotificationStateRealm.class)) {
            return NotificationStateRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(SyncStateRealm.class)) {
            return SyncStateRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(UploadServer.class)) {
            return UploadServerRealmProxy.getFieldNames();
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return NotifMessageRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(AccountRealm.class)) {
            return AccountRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(PatreonRealm.class)) {
            return PatreonRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(ChatDataRealm.class)) {
            return ChatDataRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return XMPPUserRealmRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps a model class to the table name held by the matching proxy; nothing here derives the
     * name from the Class object, which only selects the branch.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(XTokenRealm.class)) {
            return XTokenRealmRealmProxy.getTableName();
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return XabberAccountRealmRealmProxy.getTableName();
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return DiscoveryInfoCacheRealmProxy.getTableName();
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            return GroupchatUserRealmRealmProxy.getTableName();
        } else if (clazz.equals(EmailRealm.class)) {
            return EmailRealmRealmProxy.getTableName();
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return CrowdfundingMessageRealmProxy.getTableName();
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return SocialBindingRealmRealmProxy.getTableName();
        } else if (clazz.equals(NotifChatRealm.class)) {
            return NotifChatRealmRealmProxy.getTableName();
        } else if (clazz.equals(PushLogRecord.class)) {
            return PushLogRecordRealmProxy.getTableName();
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return NotifyPrefsRealmRealmProxy.getTableName();
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return PatreonGoalRealmRealmProxy.getTableName();
        } else if (clazz.equals(NotificationStateRealm.class)) {
            return NotificationStateRealmRealmProxy.getTableName();
        } else if (clazz.equals(SyncStateRealm.class)) {
            return SyncStateRealmRealmProxy.getTableName();
        } else if (clazz.equals(UploadServer.class)) {
            return UploadServerRealmProxy.getTableName();
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return NotifMessageRealmRealmProxy.getTableName();
        } else if (clazz.equals(AccountRealm.class)) {
            return AccountRealmRealmProxy.getTableName();
        } else if (clazz.equals(PatreonRealm.class)) {
            return PatreonRealmRealmProxy.getTableName();
        } else if (clazz.equals(ChatDataRealm.class)) {
            return ChatDataRealmRealmProxy.getTableName();
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return XMPPUserRealmRealmProxy.getTableName();
        } else {
            // Same exact-class rule as the other Class-based methods, so no table name is produced
            // for an unlisted class.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds a proxy object for a row. The realm, row, column info, default-value flag and
     * excluded field list are stored in the context from BaseRealm.objectContext, the no-argument
     * proxy constructor runs, and the context is cleared again. The constructors receive no
     * arguments, so from here this context is the only route by which those values can reach the
     * new object.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is fetched before the try so the finally block always clears the same
        // object, whichever branch runs or throws.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // Filled before any constructor runs, so it is already set when the selected proxy is
            // built. baseRealm is cast to BaseRealm here, and an argument of another type fails
            // with ClassCastException while still inside the try.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // The class check comes after the context is set, so even a rejected class leaves the
            // clear in finally to undo the set.
            checkClass(clazz);

            if (clazz.equals(XTokenRealm.class)) {
                // clazz.cast verifies at run time that the new proxy is an instance of the
                // requested model class and returns it typed as E; for XTokenRealm.class the new
                // XTokenRealmRealmProxy must be an XTokenRealm, otherwise ClassCastException is
                // thrown.
                return clazz.cast(new XTokenRealmRealmProxy());
            } else if (clazz.equals(XabberAccountRealm.class)) {
                return clazz.cast(new XabberAccountRealmRealmProxy());
            } else if (clazz.equals(DiscoveryInfoCache.class)) {
                return clazz.cast(new DiscoveryInfoCacheRealmProxy());
            } else if (clazz.equals(GroupchatUserRealm.class)) {
                return clazz.cast(new GroupchatUserRealmRealmProxy());
            } else if (clazz.equals(EmailRealm.class)) {
                return clazz.cast(new EmailRealmRealmProxy());
            } else if (clazz.equals(CrowdfundingMessage.class)) {
                return clazz.cast(new CrowdfundingMessageRealmProxy());
            } else if (clazz.equals(SocialBindingRealm.class)) {
                return clazz.cast(new SocialBindingRealmRealmProxy());
            } else if (clazz.equals(NotifChatRealm.class)) {
                return clazz.cast(new NotifChatRealmRealmProxy());
            } else if (clazz.equals(PushLogRecord.class)) {
                return clazz.cast(new PushLogRecordRealmProxy());
            } else if (clazz.equals(NotifyPrefsRealm.class)) {
                return clazz.cast(new NotifyPrefsRealmRealmProxy());
            } else if (clazz.equals(PatreonGoalRealm.class)) {
                return clazz.cast(new PatreonGoalRealmRealmProxy());
            } else if (clazz.equals(NotificationStateRealm.class)) {
                return clazz.cast(new NotificationStateRealmRealmProxy());
            } else if (clazz.equals(SyncStateRealm.class)) {
                return clazz.cast(new SyncStateRealmRealmProxy());
            } else if (clazz.equals(UploadServer.class)) {
                return clazz.cast(new UploadServerRealmProxy());
            } else if (clazz.equals(NotifMessageRealm.class)) {
                return clazz.cast(new NotifMessageRealmRealmProxy());
            } else if (clazz.equals(AccountRealm.class)) {
                return clazz.cast(new AccountRealmRealmProxy());
            } else if (clazz.equals(PatreonRealm.class)) {
                return clazz.cast(new PatreonRealmRealmProxy());
            } else if (clazz.equals(ChatDataRealm.class)) {
                return clazz.cast(new ChatDataRealmRealmProxy());
            } else if (clazz.equals(XMPPUserRealm.class)) {
                return clazz.cast(new XMPPUserRealmRealmProxy());
            } else {
                // Throwing here still runs the finally block, so the context set above is cleared
                // before the exception leaves the method.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing on every exit keeps this call's realm, row and column info from staying in
            // the context, where a later newInstance or any other reader of
            // BaseRealm.objectContext would find them.
            objectContext.clear();
        }
    }

    /**
     * Returns the one unmodifiable set built at class load. Every call yields the same instance,
     * so callers may compare or hold on to it but cannot change which classes are registered.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into realm, or updates a stored copy when update is true, through the matching
     * proxy's copyOrUpdate. The update flag and the caller's cache map are forwarded unchanged, so
     * their meaning is set by the proxy and the map's lifetime by the caller.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The proxies built in newInstance must be instances of their model classes for clazz.cast
        // to pass, and this line relies on each proxy extending its model class directly, so
        // getSuperclass() yields the model class. Example: an XTokenRealmRealmProxy gives
        // XTokenRealm; a plain new XTokenRealm() is no proxy and gives XTokenRealm from
        // getClass(); both take the first branch.
        Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(XTokenRealm.class)) {
            // The (XTokenRealm) cast holds because clazz equals XTokenRealm, which is obj's own
            // class or its direct superclass. The outer clazz.cast and (E) only retype the proxy's
            // result for the caller, and the (E) cast is unchecked.
            return (E) clazz.cast(XTokenRealmRealmProxy.copyOrUpdate(realm, (XTokenRealm) obj, update, cache));
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return (E) clazz.cast(XabberAccountRealmRealmProxy.copyOrUpdate(realm, (XabberAccountRealm) obj, update, cache));
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return (E) clazz.cast(DiscoveryInfoCacheRealmProxy.copyOrUpdate(realm, (DiscoveryInfoCache) obj, update, cache));
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            return (E) clazz.cast(GroupchatUserRealmRealmProxy.copyOrUpdate(realm, (GroupchatUserRealm) obj, update, cache));
        } else if (clazz.equals(EmailRealm.class)) {
            return (E) clazz.cast(EmailRealmRealmProxy.copyOrUpdate(realm, (EmailRealm) obj, update, cache));
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return (E) clazz.cast(CrowdfundingMessageRealmProxy.copyOrUpdate(realm, (CrowdfundingMessage) obj, update, cache));
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return (E) clazz.cast(SocialBindingRealmRealmProxy.copyOrUpdate(realm, (SocialBindingRealm) obj, update, cache));
        } else if (clazz.equals(NotifChatRealm.class)) {
            return (E) clazz.cast(NotifChatRealmRealmProxy.copyOrUpdate(realm, (NotifChatRealm) obj, update, cache));
        } else if (clazz.equals(PushLogRecord.class)) {
            return (E) clazz.cast(PushLogRecordRealmProxy.copyOrUpdate(realm, (PushLogRecord) obj, update, cache));
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return (E) clazz.cast(NotifyPrefsRealmRealmProxy.copyOrUpdate(realm, (NotifyPrefsRealm) obj, update, cache));
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return (E) clazz.cast(PatreonGoalRealmRealmProxy.copyOrUpdate(realm, (PatreonGoalRealm) obj, update, cache));
        } else if (clazz.equals(NotificationStateRealm.class)) {
            return (E) clazz.cast(NotificationStateRealmRealmProxy.copyOrUpdate(realm, (NotificationStateRealm) obj, update, cache));
        } else if (clazz.equals(SyncStateRealm.class)) {
            return (E) clazz.cast(SyncStateRealmRealmProxy.copyOrUpdate(realm, (SyncStateRealm) obj, update, cache));
        } else if (clazz.equals(UploadServer.class)) {
            return (E) clazz.cast(UploadServerRealmProxy.copyOrUpdate(realm, (UploadServer) obj, update, cache));
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return (E) clazz.cast(NotifMessageRealmRealmProxy.copyOrUpdate(realm, (NotifMessageRealm) obj, update, cache));
        } else if (clazz.equals(AccountRealm.class)) {
            return (E) clazz.cast(AccountRealmRealmProxy.copyOrUpdate(realm, (AccountRealm) obj, update, cache));
        } else if (clazz.equals(PatreonRealm.class)) {
            return (E) clazz.cast(PatreonRealmRealmProxy.copyOrUpdate(realm, (PatreonRealm) obj, update, cache));
        } else if (clazz.equals(ChatDataRealm.class)) {
            return (E) clazz.cast(ChatDataRealmRealmProxy.copyOrUpdate(realm, (ChatDataRealm) obj, update, cache));
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return (E) clazz.cast(XMPPUserRealmRealmProxy.copyOrUpdate(realm, (XMPPUserRealm) obj, update, cache));
        } else {
            // A model subclass, a proxy of such a subclass, or any class not registered above all
            // end here, since matching is by exact class.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object through the matching proxy's insert and returns nothing. The cache map
     * comes from the caller and is shared with the proxy, so whatever the proxy records in it
     * stays visible to the caller after the call.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Same class resolution as copyOrUpdate: proxies map to their model class through
        // getSuperclass(), and plain model instances keep their own class.
        Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(XTokenRealm.class)) {
            XTokenRealmRealmProxy.insert(realm, (XTokenRealm) object, cache);
        } else if (clazz.equals(XabberAccountRealm.class)) {
            XabberAccountRealmRealmProxy.insert(realm, (XabberAccountRealm) object, cache);
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            DiscoveryInfoCacheRealmProxy.insert(realm, (DiscoveryInfoCache) object, cache);
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            GroupchatUserRealmRealmProxy.insert(realm, (GroupchatUserRealm) object, cache);
        } else if (clazz.equals(EmailRealm.class)) {
            EmailRealmRealmProxy.insert(realm, (EmailRealm) object, cache);
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            CrowdfundingMessageRealmProxy.insert(realm, (CrowdfundingMessage) object, cache);
        } else if (clazz.equals(SocialBindingRealm.class)) {
            SocialBindingRealmRealmProxy.insert(realm, (SocialBindingRealm) object, cache);
        } else if (clazz.equals(NotifChatRealm.class)) {
            NotifChatRealmRealmProxy.insert(realm, (NotifChatRealm) object, cache);
        } else if (clazz.equals(PushLogRecord.class)) {
            PushLogRecordRealmProxy.insert(realm, (PushLogRecord) object, cache);
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            NotifyPrefsRealmRealmProxy.insert(realm, (NotifyPrefsRealm) object, cache);
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            PatreonGoalRealmRealmProxy.insert(realm, (PatreonGoalRealm) object, cache);
        } else if (clazz.equals(NotificationStateRealm.class)) {
            NotificationStateRealmRealmProxy.insert(realm, (NotificationStateRealm) object, cache);
        } else if (clazz.equals(SyncStateRealm.class)) {
            SyncStateRealmRealmProxy.insert(realm, (SyncStateRealm) object, cache);
        } else if (clazz.equals(UploadServer.class)) {
            UploadServerRealmProxy.insert(realm, (UploadServer) object, cache);
        } else if (clazz.equals(NotifMessageRealm.class)) {
            NotifMessageRealmRealmProxy.insert(realm, (NotifMessageRealm) object, cache);
        } else if (clazz.equals(AccountRealm.class)) {
            AccountRealmRealmProxy.insert(realm, (AccountRealm) object, cache);
        } else if (clazz.equals(PatreonRealm.class)) {
            PatreonRealmRealmProxy.insert(realm, (PatreonRealm) object, cache);
        } else if (clazz.equals(ChatDataRealm.class)) {
            ChatDataRealmRealmProxy.insert(realm, (ChatDataRealm) object, cache);
        } else if (clazz.equals(XMPPUserRealm.class)) {
            XMPPUserRealmRealmProxy.insert(realm, (XMPPUserRealm) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection whose elements are all taken to be of the first element's class.
     * The first element goes through the single-object insert, and the iterator, now past that
     * element, is handed to the proxy's iterator-based insert for the rest. An empty collection
     * does nothing beyond allocating the cache map.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Declared outside the if, but only assigned and used inside it, when the collection has
        // at least one element.
        RealmModel object = null;
        // One cache map is created per call, sized to the element count, and shared by the
        // first-element insert and the iterator insert, so both halves of the collection write
        // into the same map.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // With an empty collection this test fails and the method returns without touching realm
        // or calling any proxy.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // Only this first element's class picks the proxy; later elements are not inspected
            // here, so their handling is left entirely to the iterator-based insert of that proxy.
            Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // Example: for a list of three XTokenRealm objects, the first is inserted here, the
            // test below finds two left, and XTokenRealmRealmProxy.insert receives the iterator
            // positioned at the second element.
            if (clazz.equals(XTokenRealm.class)) {
                XTokenRealmRealmProxy.insert(realm, (XTokenRealm) object, cache);
            } else if (clazz.equals(XabberAccountRealm.class)) {
                XabberAccountRealmRealmProxy.insert(realm, (XabberAccountRealm) object, cache);
            } else if (clazz.equals(DiscoveryInfoCache.class)) {
                DiscoveryInfoCacheRealmProxy.insert(realm, (DiscoveryInfoCache) object, cache);
            } else if (clazz.equals(GroupchatUserRealm.class)) {
                GroupchatUserRealmRealmProxy.insert(realm, (GroupchatUserRealm) object, cache);
            } else if (clazz.equals(EmailRealm.class)) {
                EmailRealmRealmProxy.insert(realm, (EmailRealm) object, cache);
            } else if (clazz.equals(CrowdfundingMessage.class)) {
                CrowdfundingMessageRealmProxy.insert(realm, (CrowdfundingMessage) object, cache);
            } else if (clazz.equals(SocialBindingRealm.class)) {
                SocialBindingRealmRealmProxy.insert(realm, (SocialBindingRealm) object, cache);
            } else if (clazz.equals(NotifChatRealm.class)) {
                NotifChatRealmRealmProxy.insert(realm, (NotifChatRealm) object, cache);
            } else if (clazz.equals(PushLogRecord.class)) {
                PushLogRecordRealmProxy.insert(realm, (PushLogRecord) object, cache);
            } else if (clazz.equals(NotifyPrefsRealm.class)) {
                NotifyPrefsRealmRealmProxy.insert(realm, (NotifyPrefsRealm) object, cache);
            } else if (clazz.equals(PatreonGoalRealm.class)) {
                PatreonGoalRealmRealmProxy.insert(realm, (PatreonGoalRealm) object, cache);
            } else if (clazz.equals(NotificationStateRealm.class)) {
                NotificationStateRealmRealmProxy.insert(realm, (NotificationStateRealm) object, cache);
            } else if (clazz.equals(SyncStateRealm.class)) {
                SyncStateRealmRealmProxy.insert(realm, (SyncStateRealm) object, cache);
            } else if (clazz.equals(UploadServer.class)) {
                UploadServerRealmProxy.insert(realm, (UploadServer) object, cache);
            } else if (clazz.equals(NotifMessageRealm.class)) {
                NotifMessageRealmRealmProxy.insert(realm, (NotifMessageRealm) object, cache);
            } else if (clazz.equals(AccountRealm.class)) {
                AccountRealmRealmProxy.insert(realm, (AccountRealm) object, cache);
            } else if (clazz.equals(PatreonRealm.class)) {
                PatreonRealmRealmProxy.insert(realm, (PatreonRealm) object, cache);
            } else if (clazz.equals(ChatDataRealm.class)) {
                ChatDataRealmRealmProxy.insert(realm, (ChatDataRealm) object, cache);
            } else if (clazz.equals(XMPPUserRealm.class)) {
                XMPPUserRealmRealmProxy.insert(realm, (XMPPUserRealm) object, cache);
            } else {
                // An unregistered first element aborts the whole call before any remaining element
                // is read.
                throw getMissingProxyClassException(clazz);
            }
            // Skipped for a one-element collection, so the iterator overload of the proxy's insert
            // is only called when at least one element remains.
            if (iterator.hasNext()) {
                // This second chain repeats the same class tests because clazz, not a stored proxy
                // reference, is all that carries over from the first chain.
                if (clazz.equals(XTokenRealm.class)) {
                    XTokenRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(XabberAccountRealm.class)) {
                    XabberAccountRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(DiscoveryInfoCache.class)) {
                    DiscoveryInfoCacheRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GroupchatUserRealm.class)) {
                    GroupchatUserRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(EmailRealm.class)) {
                    EmailRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CrowdfundingMessage.class)) {
                    CrowdfundingMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SocialBindingRealm.class)) {
                    SocialBindingRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(NotifChatRealm.class)) {
                    NotifChatRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PushLogRecord.class)) {
                    PushLogRecordRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(NotifyPrefsRealm.class)) {
                    NotifyPrefsRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PatreonGoalRealm.class)) {
                    PatreonGoalRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(NotificationStateRealm.class)) {
                    NotificationStateRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SyncStateRealm.class)) {
                    SyncStateRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UploadServer.class)) {
                    UploadServerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(NotifMessageRealm.class)) {
                    NotifMessageRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AccountRealm.class)) {
                    AccountRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PatreonRealm.class)) {
                    PatreonRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ChatDataRealm.class)) {
                    ChatDataRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(XMPPUserRealm.class)) {
                    XMPPUserRealmRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Single-object counterpart of insert that goes to the proxy's insertOrUpdate; class
     * resolution and handling of the caller's cache are the same as in insert.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // A managed proxy and an unmanaged instance of the same model class both resolve to that
        // model class here, so both reach the same branch.
        Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(XTokenRealm.class)) {
            XTokenRealmRealmProxy.insertOrUpdate(realm, (XTokenRealm) obj, cache);
        } else if (clazz.equals(XabberAccountRealm.class)) {
            XabberAccountRealmRealmProxy.insertOrUpdate(realm, (XabberAccountRealm) obj, cache);
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            DiscoveryInfoCacheRealmProxy.insertOrUpdate(realm, (DiscoveryInfoCache) obj, cache);
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            GroupchatUserRealmRealmProxy.insertOrUpdate(realm, (GroupchatUserRealm) obj, cache);
        } else if (clazz.equals(EmailRealm.class)) {
            EmailRealmRealmProxy.insertOrUpdate(realm, (EmailRealm) obj, cache);
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            CrowdfundingMessageRealmProxy.insertOrUpdate(realm, (CrowdfundingMessage) obj, cache);
        } else if (clazz.equals(SocialBindingRealm.class)) {
            SocialBindingRealmRealmProxy.insertOrUpdate(realm, (SocialBindingRealm) obj, cache);
        } else if (clazz.equals(NotifChatRealm.class)) {
            NotifChatRealmRealmProxy.insertOrUpdate(realm, (NotifChatRealm) obj, cache);
        } else if (clazz.equals(PushLogRecord.class)) {
            PushLogRecordRealmProxy.insertOrUpdate(realm, (PushLogRecord) obj, cache);
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            NotifyPrefsRealmRealmProxy.insertOrUpdate(realm, (NotifyPrefsRealm) obj, cache);
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            PatreonGoalRealmRealmProxy.insertOrUpdate(realm, (PatreonGoalRealm) obj, cache);
        } else if (clazz.equals(NotificationStateRealm.class)) {
            NotificationStateRealmRealmProxy.insertOrUpdate(realm, (NotificationStateRealm) obj, cache);
        } else if (clazz.equals(SyncStateRealm.class)) {
            SyncStateRealmRealmProxy.insertOrUpdate(realm, (SyncStateRealm) obj, cache);
        } else if (clazz.equals(UploadServer.class)) {
            UploadServerRealmProxy.insertOrUpdate(realm, (UploadServer) obj, cache);
        } else if (clazz.equals(NotifMessageRealm.class)) {
            NotifMessageRealmRealmProxy.insertOrUpdate(realm, (NotifMessageRealm) obj, cache);
        } else if (clazz.equals(AccountRealm.class)) {
            AccountRealmRealmProxy.insertOrUpdate(realm, (AccountRealm) obj, cache);
        } else if (clazz.equals(PatreonRealm.class)) {
            PatreonRealmRealmProxy.insertOrUpdate(realm, (PatreonRealm) obj, cache);
        } else if (clazz.equals(ChatDataRealm.class)) {
            ChatDataRealmRealmProxy.insertOrUpdate(realm, (ChatDataRealm) obj, cache);
        } else if (clazz.equals(XMPPUserRealm.class)) {
            XMPPUserRealmRealmProxy.insertOrUpdate(realm, (XMPPUserRealm) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate, built like the collection insert: the first element's
     * class picks the proxy, the first element is written alone, and any remaining elements go
     * through the proxy's iterator-based insertOrUpdate with the same cache.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // The iterator is taken once and used by both steps, which lets the proxy continue exactly
        // where the first-element call stopped.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // For a collection of size n the map is created with initial capacity n; for an empty
        // collection it is still created, with capacity 0, and then discarded.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // If the collection mixes model classes, the later elements still go to the proxy
            // chosen here; this method does not regroup them by class.
            Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // Example: two ChatDataRealm objects, one managed and one not. The first resolves to
            // ChatDataRealm either way, is written by ChatDataRealmRealmProxy.insertOrUpdate, and
            // the second reaches the same proxy's iterator overload.
            if (clazz.equals(XTokenRealm.class)) {
                XTokenRealmRealmProxy.insertOrUpdate(realm, (XTokenRealm) object, cache);
            } else if (clazz.equals(XabberAccountRealm.class)) {
                XabberAccountRealmRealmProxy.insertOrUpdate(realm, (XabberAccountRealm) object, cache);
            } else if (clazz.equals(DiscoveryInfoCache.class)) {
                DiscoveryInfoCacheRealmProxy.insertOrUpdate(realm, (DiscoveryInfoCache) object, cache);
            } else if (clazz.equals(GroupchatUserRealm.class)) {
                GroupchatUserRealmRealmProxy.insertOrUpdate(realm, (GroupchatUserRealm) object, cache);
            } else if (clazz.equals(EmailRealm.class)) {
                EmailRealmRealmProxy.insertOrUpdate(realm, (EmailRealm) object, cache);
            } else if (clazz.equals(CrowdfundingMessage.class)) {
                CrowdfundingMessageRealmProxy.insertOrUpdate(realm, (CrowdfundingMessage) object, cache);
            } else if (clazz.equals(SocialBindingRealm.class)) {
                SocialBindingRealmRealmProxy.insertOrUpdate(realm, (SocialBindingRealm) object, cache);
            } else if (clazz.equals(NotifChatRealm.class)) {
                NotifChatRealmRealmProxy.insertOrUpdate(realm, (NotifChatRealm) object, cache);
            } else if (clazz.equals(PushLogRecord.class)) {
                PushLogRecordRealmProxy.insertOrUpdate(realm, (PushLogRecord) object, cache);
            } else if (clazz.equals(NotifyPrefsRealm.class)) {
                NotifyPrefsRealmRealmProxy.insertOrUpdate(realm, (NotifyPrefsRealm) object, cache);
            } else if (clazz.equals(PatreonGoalRealm.class)) {
                PatreonGoalRealmRealmProxy.insertOrUpdate(realm, (PatreonGoalRealm) object, cache);
            } else if (clazz.equals(NotificationStateRealm.class)) {
                NotificationStateRealmRealmProxy.insertOrUpdate(realm, (NotificationStateRealm) object, cache);
            } else if (clazz.equals(SyncStateRealm.class)) {
                SyncStateRealmRealmProxy.insertOrUpdate(realm, (SyncStateRealm) object, cache);
            } else if (clazz.equals(UploadServer.class)) {
                UploadServerRealmProxy.insertOrUpdate(realm, (UploadServer) object, cache);
            } else if (clazz.equals(NotifMessageRealm.class)) {
                NotifMessageRealmRealmProxy.insertOrUpdate(realm, (NotifMessageRealm) object, cache);
            } else if (clazz.equals(AccountRealm.class)) {
                AccountRealmRealmProxy.insertOrUpdate(realm, (AccountRealm) object, cache);
            } else if (clazz.equals(PatreonRealm.class)) {
                PatreonRealmRealmProxy.insertOrUpdate(realm, (PatreonRealm) object, cache);
            } else if (clazz.equals(ChatDataRealm.class)) {
                ChatDataRealmRealmProxy.insertOrUpdate(realm, (ChatDataRealm) object, cache);
            } else if (clazz.equals(XMPPUserRealm.class)) {
                XMPPUserRealmRealmProxy.insertOrUpdate(realm, (XMPPUserRealm) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // False after a single-element collection, leaving the first-element call as the only
            // write.
            if (iterator.hasNext()) {
                if (clazz.equals(XTokenRealm.class)) {
                    XTokenRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(XabberAccountRealm.class)) {
                    XabberAccountRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(DiscoveryInfoCache.class)) {
                    DiscoveryInfoCacheRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupchatUserRealm.class)) {
                    GroupchatUserRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(EmailRealm.class)) {
                    EmailRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CrowdfundingMessage.class)) {
                    CrowdfundingMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SocialBindingRealm.class)) {
                    SocialBindingRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(NotifChatRealm.class)) {
                    NotifChatRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PushLogRecord.class)) {
                    PushLogRecordRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(NotifyPrefsRealm.class)) {
                    NotifyPrefsRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PatreonGoalRealm.class)) {
                    PatreonGoalRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(NotificationStateRealm.class)) {
                    NotificationStateRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SyncStateRealm.class)) {
                    SyncStateRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UploadServer.class)) {
                    UploadServerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(NotifMessageRealm.class)) {
                    NotifMessageRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AccountRealm.class)) {
                    AccountRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PatreonRealm.class)) {
                    PatreonRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ChatDataRealm.class)) {
                    ChatDataRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(XMPPUserRealm.class)) {
                    XMPPUserRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or updates one object of the requested class from a JSONObject by calling the
     * matching proxy. The update flag is forwarded unchanged, and a JSONException from the proxy
     * leaves this method as is, since nothing here catches it.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The requested class, not the JSON content, selects the proxy, so the same JSONObject
        // passed with two different classes is read by two different proxies.
        checkClass(clazz);

        if (clazz.equals(XTokenRealm.class)) {
            // Class.cast checks the proxy's result against XTokenRealm and types it as E; a null
            // result would pass through as null.
            return clazz.cast(XTokenRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return clazz.cast(XabberAccountRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return clazz.cast(DiscoveryInfoCacheRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            return clazz.cast(GroupchatUserRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EmailRealm.class)) {
            return clazz.cast(EmailRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return clazz.cast(CrowdfundingMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return clazz.cast(SocialBindingRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NotifChatRealm.class)) {
            return clazz.cast(NotifChatRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PushLogRecord.class)) {
            return clazz.cast(PushLogRecordRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return clazz.cast(NotifyPrefsRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return clazz.cast(PatreonGoalRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NotificationStateRealm.class)) {
            return clazz.cast(NotificationStateRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SyncStateRealm.class)) {
            return clazz.cast(SyncStateRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UploadServer.class)) {
            return clazz.cast(UploadServerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return clazz.cast(NotifMessageRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AccountRealm.class)) {
            return clazz.cast(AccountRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PatreonRealm.class)) {
            return clazz.cast(PatreonRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChatDataRealm.class)) {
            return clazz.cast(ChatDataRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return clazz.cast(XMPPUserRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object of the requested class from an Android JsonReader by delegating to the
     * matching proxy. Where the reader stands after the call is up to the proxy, and an
     * IOException from reading propagates unchanged.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // The class is checked and matched before the reader is touched, so an unregistered class
        // throws without consuming any JSON from the stream.
        checkClass(clazz);

        if (clazz.equals(XTokenRealm.class)) {
            return clazz.cast(XTokenRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return clazz.cast(XabberAccountRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return clazz.cast(DiscoveryInfoCacheRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            return clazz.cast(GroupchatUserRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(EmailRealm.class)) {
            // Example: createUsingJsonStream(EmailRealm.class, realm, reader) fails the first four
            // tests and returns clazz.cast(EmailRealmRealmProxy.createUsingJsonStream(realm,
            // reader)).
            return clazz.cast(EmailRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return clazz.cast(CrowdfundingMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return clazz.cast(SocialBindingRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(NotifChatRealm.class)) {
            return clazz.cast(NotifChatRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PushLogRecord.class)) {
            return clazz.cast(PushLogRecordRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return clazz.cast(NotifyPrefsRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return clazz.cast(PatreonGoalRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(NotificationStateRealm.class)) {
            return clazz.cast(NotificationStateRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SyncStateRealm.class)) {
            return clazz.cast(SyncStateRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UploadServer.class)) {
            return clazz.cast(UploadServerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return clazz.cast(NotifMessageRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AccountRealm.class)) {
            return clazz.cast(AccountRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PatreonRealm.class)) {
            return clazz.cast(PatreonRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ChatDataRealm.class)) {
            return clazz.cast(ChatDataRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return clazz.cast(XMPPUserRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds an unmanaged copy of a managed object down to maxDepth levels through the matching
     * proxy's createDetachedCopy. The cache map is the caller's and is forwarded as-is, unlike the
     * collection insert methods, which create their own.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Unlike the other object-based methods, there is no instanceof check and no checkClass
        // call: getSuperclass() is applied unconditionally and yields the model class only for a
        // proxy instance. A plain model instance yields its parent class instead, so it matches
        // whichever branch equals that parent or reaches the exception. A null realmObject fails
        // at getClass() with NullPointerException.
        Class<RealmModel> clazz = (Class<RealmModel>) realmObject.getClass().getSuperclass();

        if (clazz.equals(XTokenRealm.class)) {
            // The literal 0 is passed as the proxy's current-depth argument, so every copy started
            // from this mediator begins counting at depth 0 against the caller's maxDepth.
            return (E) clazz.cast(XTokenRealmRealmProxy.createDetachedCopy((XTokenRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return (E) clazz.cast(XabberAccountRealmRealmProxy.createDetachedCopy((XabberAccountRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return (E) clazz.cast(DiscoveryInfoCacheRealmProxy.createDetachedCopy((DiscoveryInfoCache) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            return (E) clazz.cast(GroupchatUserRealmRealmProxy.createDetachedCopy((GroupchatUserRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EmailRealm.class)) {
            return (E) clazz.cast(EmailRealmRealmProxy.createDetachedCopy((EmailRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return (E) clazz.cast(CrowdfundingMessageRealmProxy.createDetachedCopy((CrowdfundingMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return (E) clazz.cast(SocialBindingRealmRealmProxy.createDetachedCopy((SocialBindingRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NotifChatRealm.class)) {
            return (E) clazz.cast(NotifChatRealmRealmProxy.createDetachedCopy((NotifChatRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PushLogRecord.class)) {
            return (E) clazz.cast(PushLogRecordRealmProxy.createDetachedCopy((PushLogRecord) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return (E) clazz.cast(NotifyPrefsRealmRealmProxy.createDetachedCopy((NotifyPrefsRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return (E) clazz.cast(PatreonGoalRealmRealmProxy.createDetachedCopy((PatreonGoalRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NotificationStateRealm.class)) {
            return (E) clazz.cast(NotificationStateRealmRealmProxy.createDetachedCopy((NotificationStateRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SyncStateRealm.class)) {
            return (E) clazz.cast(SyncStateRealmRealmProxy.createDetachedCopy((SyncStateRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UploadServer.class)) {
            return (E) clazz.cast(UploadServerRealmProxy.createDetachedCopy((UploadServer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return (E) clazz.cast(NotifMessageRealmRealmProxy.createDetachedCopy((NotifMessageRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AccountRealm.class)) {
            return (E) clazz.cast(AccountRealmRealmProxy.createDetachedCopy((AccountRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PatreonRealm.class)) {
            return (E) clazz.cast(PatreonRealmRealmProxy.createDetachedCopy((PatreonRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChatDataRealm.class)) {
            return (E) clazz.cast(ChatDataRealmRealmProxy.createDetachedCopy((ChatDataRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return (E) clazz.cast(XMPPUserRealmRealmProxy.createDetachedCopy((XMPPUserRealm) realmObject, 0, maxDepth, cache));
        } else {
            // Also reached when a plain, non-proxy model instance is passed and its parent class
            // is not one of the nineteen.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns a constant that does not depend on any argument or on the registered classes;
     * nothing else in this class reads it.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
