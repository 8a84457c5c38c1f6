/*
 * Realm's generated proxy overrides each field accessor to read and write its row. This class
 * overrides none: it keeps the Row that ProxySupport.load returns when it is constructed, and it
 * routes every static operation to one ProxySupport for SyncStateRealm.
 */
package io.realm;

import android.util.JsonReader;

import com.xabber.android.data.database.realm.SyncStateRealm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the proxy Realm 3.x generates for SyncStateRealm (see ProxySupport, which does its work).
 */
public class SyncStateRealmRealmProxy extends SyncStateRealm implements RealmObjectProxy {

    private static final ProxySupport<SyncStateRealm> support = new ProxySupport<>(SyncStateRealm.class);

    private final Row row = support.load(this);

    @Override
    public Row realmGet$row() { return row; }

    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) { return support.createRealmObjectSchema(realmSchema); }

    public static ColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) { return support.validateTable(sharedRealm, allowExtraColumns); }

    public static List<String> getFieldNames() { return support.getFieldNames(); }

    public static String getTableName() { return support.getTableName(); }

    public static SyncStateRealm copyOrUpdate(Realm realm, SyncStateRealm object, boolean update, Map<RealmModel, RealmObjectProxy> cache) { return support.copyOrUpdate(realm, object, update, cache); }

    public static long insert(Realm realm, SyncStateRealm object, Map<RealmModel, Long> cache) { return support.insert(realm, object, false, cache); }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { support.insert(realm, objects, false, cache); }

    public static long insertOrUpdate(Realm realm, SyncStateRealm object, Map<RealmModel, Long> cache) { return support.insert(realm, object, true, cache); }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { support.insert(realm, objects, true, cache); }

    public static SyncStateRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException { return support.createOrUpdateUsingJsonObject(realm, json, update); }

    public static SyncStateRealm createUsingJsonStream(Realm realm, JsonReader reader) throws IOException { return support.createUsingJsonStream(realm, reader); }

    public static SyncStateRealm createDetachedCopy(SyncStateRealm object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) { return support.createDetachedCopy(object, currentDepth, maxDepth, cache); }
}
