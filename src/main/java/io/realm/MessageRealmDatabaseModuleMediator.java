/*
 * Routes each per-model persistence operation of a Realm module to the generated proxy class for
 * one of six model types. The operations are schema creation, table validation, field and table
 * names, proxy construction, copying, inserting, JSON import and detached copies. Each method
 * finds the model class, either from a Class argument or from an object's runtime class, walks the
 * same chain of equals checks, and calls the matching proxy's static method. When nothing matches,
 * it throws the exception from getMissingProxyClassException. The fixed set of model classes is
 * the only state kept here, and newInstance also fills and clears BaseRealm's object context
 * around proxy construction.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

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
 * Adding a model class means adding it to MODEL_CLASSES and adding a branch to every dispatch
 * chain below, because each chain ends in the missing-proxy exception for any class it does not
 * name.
 */
@RealmModule
class MessageRealmDatabaseModuleMediator extends RealmProxyMediator {

    /**
     * Unmodifiable set of the six model classes this mediator dispatches on, built once when the
     * class loads and returned as is by getModelClasses.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;

    static {
        // A HashSet has no defined iteration order, so callers of getModelClasses must not rely on
        // the order in which the classes are added here.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        modelClasses.add(com.xabber.android.data.database.messagerealm.MessageItem.class);
        modelClasses.add(com.xabber.android.data.database.messagerealm.SyncInfo.class);
        modelClasses.add(com.xabber.android.data.database.messagerealm.ForwardId.class);
        modelClasses.add(com.xabber.android.data.database.realm.ContactRealm.class);
        modelClasses.add(com.xabber.android.data.database.messagerealm.Attachment.class);
        modelClasses.add(com.xabber.android.data.database.realm.ContactGroup.class);
        // Only the unmodifiable view escapes this block, so a caller that gets the set from
        // getModelClasses cannot add or remove classes; an attempt throws instead of changing the
        // module's class list.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds the schema description of a model class into realmSchema by delegating to that
     * class's proxy.
     */
    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz,
                                                     RealmSchema realmSchema) {
        // Methods that receive a Class argument call checkClass before any comparison. The methods
        // that derive the class from an object do not call it and rely on their final throw
        // instead.
        checkClass(clazz);

        // Class.equals compares identity, so only the exact model class matches, and a subclass
        // passed here falls through to the exception. Branch order has no effect because the six
        // classes are distinct.
        if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            return MessageItemRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            return SyncInfoRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            return ForwardIdRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            return ContactRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            return AttachmentRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            return ContactGroupRealmProxy.createRealmObjectSchema(realmSchema);
        }
        // Reached only when clazz is none of the six classes, so the method never returns null.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Validates the stored table for the model class through its proxy and returns the proxy's
     * column info; isMigrationAllowed is passed through unchanged.
     */
    @Override
    public io.realm.internal.ColumnInfo validateTable(
            Class<? extends RealmModel> clazz,
            io.realm.internal.SharedRealm sharedRealm,
            boolean isMigrationAllowed) {
        checkClass(clazz);

        if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            return MessageItemRealmProxy.validateTable(sharedRealm, isMigrationAllowed);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            return SyncInfoRealmProxy.validateTable(sharedRealm, isMigrationAllowed);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            return ForwardIdRealmProxy.validateTable(sharedRealm, isMigrationAllowed);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            return ContactRealmRealmProxy.validateTable(sharedRealm, isMigrationAllowed);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            return AttachmentRealmProxy.validateTable(sharedRealm, isMigrationAllowed);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            return ContactGroupRealmProxy.validateTable(sharedRealm, isMigrationAllowed);
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Returns the field name list exactly as the proxy reports it; this method neither copies nor
     * alters the list.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            return MessageItemRealmProxy.getFieldNames();
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            return SyncInfoRealmProxy.getFieldNames();
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            return ForwardIdRealmProxy.getFieldNames();
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            return ContactRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            return AttachmentRealmProxy.getFieldNames();
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            return ContactGroupRealmProxy.getFieldNames();
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Returns the name of the table that backs the model class, as the proxy reports it.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            return MessageItemRealmProxy.getTableName();
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            return SyncInfoRealmProxy.getTableName();
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            return ForwardIdRealmProxy.getTableName();
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            return ContactRealmRealmProxy.getTableName();
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            return AttachmentRealmProxy.getTableName();
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            return ContactGroupRealmProxy.getTableName();
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Creates a proxy object bound to an existing row. The proxy constructors take no arguments,
     * so the realm, row, column info, default-value flag and excluded fields are placed in the
     * object context before construction instead of being passed to the constructor.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz,
                                                Object baseRealm,
                                                Row row,
                                                ColumnInfo columnInfo,
                                                boolean acceptDefaultValue,
                                                List<String> excludeFields) {
        // Held in a local so that the same instance filled in the try block is the one cleared in
        // the finally block.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The cast means baseRealm must be a BaseRealm, otherwise a ClassCastException is
            // thrown before set runs. The finally block still runs clear.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Runs after the context is filled but inside the try, so a rejected class still
            // leaves the context cleared.
            checkClass(clazz);

            if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
                // clazz.cast only changes the static type to E. It succeeds because the proxy
                // object is an instance of the requested model class.
                return clazz.cast(new MessageItemRealmProxy());
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
                return clazz.cast(new SyncInfoRealmProxy());
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
                return clazz.cast(new ForwardIdRealmProxy());
            } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
                return clazz.cast(new ContactRealmRealmProxy());
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
                return clazz.cast(new AttachmentRealmProxy());
            } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
                return clazz.cast(new ContactGroupRealmProxy());
            }
            // When no branch matches, the exception propagates only after the finally block has
            // cleared the context.
            throw getMissingProxyClassException(clazz);
        } finally {
            // Clearing in finally runs on every exit, whether a normal return or an exception. The
            // row and realm set above therefore never remain in the context for the next
            // newInstance call.
            objectContext.clear();
        }
    }

    /**
     * Returns the single unmodifiable set itself rather than a copy, so every call sees the same
     * instance.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into the realm, or with update set updates the matching stored object, through
     * the proxy's copyOrUpdate. The caller's cache is handed to the proxy unchanged, and the final
     * cast to E is unchecked.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm,
                                                 E obj,
                                                 boolean update,
                                                 Map<RealmModel, RealmObjectProxy> cache) {
        // For an object that is a RealmObjectProxy, the lookup uses its superclass, so it matches
        // only when the proxy class directly extends one of the model classes. Any other object is
        // looked up by its own runtime class. For example, a MessageItemRealmProxy that implements
        // RealmObjectProxy resolves to its parent MessageItem and takes the first branch.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            // The cast to the model type selects the proxy's static signature. clazz.cast then
            // checks the returned object against the model class before the unchecked cast to E.
            return (E) clazz.cast(MessageItemRealmProxy.copyOrUpdate(realm, (com.xabber.android.data.database.messagerealm.MessageItem) obj, update, cache));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            return (E) clazz.cast(SyncInfoRealmProxy.copyOrUpdate(realm, (com.xabber.android.data.database.messagerealm.SyncInfo) obj, update, cache));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            return (E) clazz.cast(ForwardIdRealmProxy.copyOrUpdate(realm, (com.xabber.android.data.database.messagerealm.ForwardId) obj, update, cache));
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            return (E) clazz.cast(ContactRealmRealmProxy.copyOrUpdate(realm, (com.xabber.android.data.database.realm.ContactRealm) obj, update, cache));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            return (E) clazz.cast(AttachmentRealmProxy.copyOrUpdate(realm, (com.xabber.android.data.database.messagerealm.Attachment) obj, update, cache));
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            return (E) clazz.cast(ContactGroupRealmProxy.copyOrUpdate(realm, (com.xabber.android.data.database.realm.ContactGroup) obj, update, cache));
        }
        // This method makes no checkClass call, so an unrecognised object is reported only here,
        // using the class derived from obj.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Writes one object through the proxy's insert. The cache comes from the caller and is passed
     * on, so the same map can span several insert calls.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Same class derivation as in copyOrUpdate: the superclass for a RealmObjectProxy, the
        // runtime class otherwise.
        Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            MessageItemRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.MessageItem) object, cache);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            SyncInfoRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.SyncInfo) object, cache);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            ForwardIdRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.ForwardId) object, cache);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            ContactRealmRealmProxy.insert(realm, (com.xabber.android.data.database.realm.ContactRealm) object, cache);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            AttachmentRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.Attachment) object, cache);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            ContactGroupRealmProxy.insert(realm, (com.xabber.android.data.database.realm.ContactGroup) object, cache);
        } else {
            // An unrecognised class throws here before any proxy is called, so nothing is written
            // for it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection, choosing the proxy from the first element alone and handing the
     * rest of the collection to that same proxy. The collection is therefore expected to hold a
     * single model class. Example: for three MessageItem objects,
     * MessageItemRealmProxy.insert(realm, item, cache) writes the first, then
     * MessageItemRealmProxy.insert(realm, iterator, cache) receives the iterator already
     * positioned at the second item.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One map, presized to the collection size, serves both the single call and the bulk call,
        // so both parts of the collection share the same cache.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        // An empty collection skips everything: no proxy is called and the unused cache is
        // dropped.
        if (iterator.hasNext()) {
            //  First iteration is done outside of the loop body so the Class check only have to be done once.
            object = iterator.next();
            // The class comes from the first element only, using the same proxy-superclass rule as
            // the single-object insert.
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
                MessageItemRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.MessageItem) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
                SyncInfoRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.SyncInfo) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
                ForwardIdRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.ForwardId) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
                ContactRealmRealmProxy.insert(realm, (com.xabber.android.data.database.realm.ContactRealm) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
                AttachmentRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.Attachment) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
                ContactGroupRealmProxy.insert(realm, (com.xabber.android.data.database.realm.ContactGroup) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // A one-element collection stops here, since its only element has been written and the
            // iterator is exhausted.
            if (iterator.hasNext()) {
                // Selects the same proxy as the chain above, using its iterator overload, which
                // continues from the second element.
                if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
                    MessageItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
                    SyncInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
                    ForwardIdRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
                    ContactRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
                    AttachmentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
                    ContactGroupRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same dispatch and class derivation as the single-object insert, but calls each proxy's
     * insertOrUpdate with the caller's cache.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            MessageItemRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.MessageItem) obj, cache);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            SyncInfoRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.SyncInfo) obj, cache);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            ForwardIdRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.ForwardId) obj, cache);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            ContactRealmRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.realm.ContactRealm) obj, cache);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            AttachmentRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.Attachment) obj, cache);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            ContactGroupRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.realm.ContactGroup) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Follows the same first-element split as the collection insert. The first element's class
     * picks the proxy and that element is written alone, then the iterator, already past it, goes
     * to the proxy's iterator overload. An empty collection makes no call.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The bulk call receives the same map that the single call used for the first element.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        if (iterator.hasNext()) {
            //  First iteration is done outside of the loop body so the Class check only have to be done once.
            object = iterator.next();
            // Only the first element decides which proxy handles the entire collection.
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
                MessageItemRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.MessageItem) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
                SyncInfoRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.SyncInfo) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
                ForwardIdRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.ForwardId) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
                ContactRealmRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.realm.ContactRealm) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
                AttachmentRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.Attachment) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
                ContactGroupRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.realm.ContactGroup) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Skipped for a one-element collection; otherwise the remaining elements go to the
            // proxy chosen above.
            if (iterator.hasNext()) {
                if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
                    MessageItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
                    SyncInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
                    ForwardIdRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
                    ContactRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
                    AttachmentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
                    ContactGroupRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates an object of the given class from a JSONObject, or updates one when update is set,
     * by delegating to the proxy. A JSONException thrown by the proxy propagates unchanged, since
     * nothing here catches it.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz,
                                                                  Realm realm,
                                                                  JSONObject json,
                                                                  boolean update)
            throws JSONException {
        checkClass(clazz);

        if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            return clazz.cast(MessageItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            return clazz.cast(SyncInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            return clazz.cast(ForwardIdRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            return clazz.cast(ContactRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            return clazz.cast(AttachmentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            return clazz.cast(ContactGroupRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Builds an object of the given class by reading from an android.util.JsonReader through the
     * proxy. Unlike the JSONObject path it takes no update flag, and an IOException from the
     * reader propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz,
                                                          Realm realm,
                                                          JsonReader reader)
            throws IOException {
        checkClass(clazz);

        if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            return clazz.cast(MessageItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            return clazz.cast(SyncInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            return clazz.cast(ForwardIdRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            return clazz.cast(ContactRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            return clazz.cast(AttachmentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            return clazz.cast(ContactGroupRealmProxy.createUsingJsonStream(realm, reader));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Produces a detached copy through the proxy, passing 0 as the starting depth, maxDepth as the
     * limit and the caller's cache unchanged.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        //noinspection unchecked
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // The class is always taken as the superclass of realmObject's runtime class, with no
        // instanceof test. Only an object whose class directly extends a model class, such as a
        // proxy, matches a branch; an object whose own class is a model class is looked up by its
        // parent class instead.
        if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            // The top-level object starts at depth 0, and the proxy receives maxDepth as given.
            return clazz.cast(MessageItemRealmProxy.createDetachedCopy((com.xabber.android.data.database.messagerealm.MessageItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            return clazz.cast(SyncInfoRealmProxy.createDetachedCopy((com.xabber.android.data.database.messagerealm.SyncInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            return clazz.cast(ForwardIdRealmProxy.createDetachedCopy((com.xabber.android.data.database.messagerealm.ForwardId) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            return clazz.cast(ContactRealmRealmProxy.createDetachedCopy((com.xabber.android.data.database.realm.ContactRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            return clazz.cast(AttachmentRealmProxy.createDetachedCopy((com.xabber.android.data.database.messagerealm.Attachment) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            return clazz.cast(ContactGroupRealmProxy.createDetachedCopy((com.xabber.android.data.database.realm.ContactGroup) realmObject, 0, maxDepth, cache));
        }
        // No checkClass call is made in this method, so the derived class is checked only by this
        // throw.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Always returns true, with no condition.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
