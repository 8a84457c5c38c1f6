/*
 * Every getInstance call builds a fresh Realm, and no method checks the calling thread or whether
 * close has run; Realm instead caches instances per thread and configuration, confines each to its
 * thread and throws once it is closed.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Realm 3.x (served by no registry): a plain in-memory engine. Opening a Realm
 * creates and validates the table of every model class of its modules through their mediators;
 * every write goes through the mediator of the object's class, inside a transaction.
 */
public class Realm extends BaseRealm {

    private final RealmSchema schema = new RealmSchema();
    private final Map<Class<?>, ColumnInfo> columnInfos = new HashMap<>();
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        super(configuration);
        for (RealmProxyMediator mediator : configuration.mediators)
            for (Class<? extends RealmModel> clazz : mediator.getModelClasses()) {
                RealmObjectSchema objectSchema = mediator.createRealmObjectSchema(clazz, schema);
                sharedRealm.createTable(mediator.getTableName(clazz), objectSchema.getFieldNames());
                columnInfos.put(clazz, mediator.validateTable(clazz, sharedRealm, false));
            }
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    /**
     * Only clears the flag, so nothing is persisted and no change listener is notified, unlike
     * Realm's commit.
     */
    public void commitTransaction() {
        inTransaction = false;
    }

    public void close() {
    }

    /** Rows of a class's table; the proxies write through it, only in a transaction. */
    List<Row> rows(Class<?> clazz) {
        return sharedRealm.rows.get(configuration.mediatorFor(clazz).getTableName(modelClass(clazz)));
    }

    void checkInTransaction() {
        if (!inTransaction)
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    /** The managed object of a row. */
    <E extends RealmModel> E get(Class<E> clazz, Row row) {
        return configuration.mediatorFor(clazz).newInstance(clazz, this, row, columnInfos.get(clazz), false, Collections.<String>emptyList());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends RealmModel> modelClass(Class<?> clazz) {
        return (Class<? extends RealmModel>) clazz;
    }

    private RealmProxyMediator mediator(RealmModel object) {
        return configuration.mediatorFor(object instanceof io.realm.internal.RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass());
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return mediator(object).copyOrUpdate(this, object, false, new HashMap<>());
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return mediator(object).copyOrUpdate(this, object, true, new HashMap<>());
    }

    public void insert(RealmModel object) {
        mediator(object).insert(this, object, new HashMap<>());
    }

    public void insert(Collection<? extends RealmModel> objects) {
        (objects.isEmpty() ? configuration.mediators.get(0) : mediator(objects.iterator().next())).insert(this, objects);
    }

    public void insertOrUpdate(RealmModel object) {
        mediator(object).insertOrUpdate(this, object, new HashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        (objects.isEmpty() ? configuration.mediators.get(0) : mediator(objects.iterator().next())).insertOrUpdate(this, objects);
    }

    public <E extends RealmModel> E createObjectFromJson(Class<E> clazz, JSONObject json) throws JSONException {
        return configuration.mediatorFor(clazz).createOrUpdateUsingJsonObject(clazz, this, json, false);
    }

    public <E extends RealmModel> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) throws JSONException {
        return configuration.mediatorFor(clazz).createOrUpdateUsingJsonObject(clazz, this, json, true);
    }

    public <E extends RealmModel> E createObjectFromJson(Class<E> clazz, InputStream in) throws IOException {
        try (JsonReader reader = new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            return configuration.mediatorFor(clazz).createUsingJsonStream(clazz, this, reader);
        }
    }

    /**
     * Neither maxDepth nor whether the object is managed is checked here, whereas Realm throws
     * IllegalArgumentException for a negative depth or an unmanaged object.
     */
    public <E extends RealmModel> E copyFromRealm(E object, int maxDepth) {
        return mediator(object).createDetachedCopy(object, maxDepth, new HashMap<>());
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }
}
