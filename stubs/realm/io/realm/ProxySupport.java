package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Realm 3.x (served by no registry): the work of the generated proxies, done once for
 * every model class from its declared fields. A table is "class_" and the class's simple name;
 * a row holds a copy of an object's field values; a managed object is a proxy loaded from its row.
 */
final class ProxySupport<T extends RealmModel> {

    private final Class<T> model;
    private final List<Field> fields = new ArrayList<>();
    private Field primaryKey;

    ProxySupport(Class<T> model) {
        this.model = model;
        for (Field field : model.getDeclaredFields())
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
                if (field.isAnnotationPresent(PrimaryKey.class))
                    primaryKey = field;
            }
    }

    String getTableName() {
        return "class_" + model.getSimpleName();
    }

    List<String> getFieldNames() {
        List<String> names = new ArrayList<>();
        for (Field field : fields)
            names.add(field.getName());
        return names;
    }

    RealmObjectSchema createRealmObjectSchema(RealmSchema schema) {
        RealmObjectSchema objectSchema = schema.create(model.getSimpleName());
        for (Field field : fields)
            objectSchema.addField(field.getName(), field.getType());
        if (primaryKey != null)
            objectSchema.addPrimaryKey(primaryKey.getName());
        return objectSchema;
    }

    /**
     * The table must exist with a column for every field; other columns only when allowed.
     */
    ColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Only column names and their count are checked here, and failures throw RealmException;
        // Realm's generated check also compares column types, nullability, indexes and the primary
        // key, and reports a missing class with RealmMigrationNeededException.
        List<String> columns = sharedRealm.columns.get(getTableName());
        if (columns == null)
            throw new RealmException("The '" + model.getSimpleName() + "' class is missing from the schema for this Realm.");
        if (!columns.containsAll(getFieldNames()) || (!allowExtraColumns && columns.size() != fields.size()))
            throw new RealmException("Field count does not match for " + model.getSimpleName() + ": expected " + getFieldNames() + ", got " + columns);
        return new ColumnInfo(getTableName(), columns);
    }

    /**
     * Called by a proxy's constructor: its fields take the values of the row it is made for.
     */
    Row load(T proxy) {
        Row row = BaseRealm.objectContext.get().row;
        if (row != null)
            for (Field field : fields)
                set(proxy, field, row.values.get(field.getName()));
        return row;
    }

    private Map<String, Object> valuesOf(T object) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Field field : fields)
            values.put(field.getName(), get(object, field));
        return values;
    }

    /**
     * Writes the object as a row: a new row, or with update the row of its primary key replaced.
     * An object already managed, or already written in this call, is not written again.
     */
    long insert(Realm realm, T object, boolean update, Map<RealmModel, Long> cache) {
        // Any proxy counts as already stored, whatever Realm it belongs to; Realm reuses its row
        // only when the proxy's Realm has the same path.
        if (object instanceof RealmObjectProxy)
            return ((RealmObjectProxy) object).realmGet$row().index;
        if (cache.containsKey(object))
            return cache.get(object);
        realm.checkInTransaction();
        List<Row> rows = realm.rows(model);
        Map<String, Object> values = valuesOf(object);
        long index = rows.size();
        if (primaryKey != null) {
            Object key = values.get(primaryKey.getName());
            for (Row row : rows)
                if (Objects.equals(row.values.get(primaryKey.getName()), key)) {
                    if (!update)
                        throw new RealmException("Primary key value already exists: " + key);
                    index = row.index;
                }
        }
        Row row = new Row(getTableName(), index, values);
        if (index < rows.size())
            rows.set((int) index, row);
        else
            rows.add(row);
        cache.put(object, index);
        return index;
    }

    void insert(Realm realm, Iterator<? extends RealmModel> objects, boolean update, Map<RealmModel, Long> cache) {
        while (objects.hasNext())
            insert(realm, model.cast(objects.next()), update, cache);
    }

    T copyOrUpdate(Realm realm, T object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Any proxy is returned as it is, while Realm throws for an object of a Realm on another
        // thread.
        if (object instanceof RealmObjectProxy)
            return object;
        if (cache.containsKey(object))
            return model.cast(cache.get(object));
        long index = insert(realm, object, update, new HashMap<>());
        T managed = realm.get(model, realm.rows(model).get((int) index));
        cache.put(object, (RealmObjectProxy) managed);
        return managed;
    }

    /**
     * Fills the fields the JSON names (others keep their defaults) and writes the object.
     */
    T createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        T object = newObject();
        for (Field field : fields)
            if (json.has(field.getName()))
                set(object, field, json.isNull(field.getName()) ? null : json.get(field.getName()));
        return copyOrUpdate(realm, object, update, new HashMap<>());
    }

    T createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        T object = newObject();
        reader.beginObject();
        while (reader.hasNext()) {
            Field field = field(reader.nextName());
            // A JSON null leaves the field at its default, where Realm sets a nullable field to
            // null and throws for a required one; all numbers go through nextDouble, so a long
            // above 2^53 loses precision, unlike Realm, which reads it with nextLong.
            if (field == null || reader.peek() == JsonToken.NULL) {
                reader.skipValue();
            } else if (field.getType() == String.class) {
                set(object, field, reader.nextString());
            } else if (field.getType() == Boolean.class || field.getType() == boolean.class) {
                set(object, field, reader.nextBoolean());
            } else {
                set(object, field, reader.nextDouble());
            }
        }
        reader.endObject();
        return copyOrUpdate(realm, object, false, new HashMap<>());
    }

    /**
     * A plain object with the managed object's values; null past maxDepth.
     */
    T createDetachedCopy(T object, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || object == null)
            return null;
        RealmObjectProxy.CacheData<RealmModel> cached = cache.get(object);
        if (cached != null && cached.minDepth <= currentDepth)
            return model.cast(cached.object);
        T copy = newObject();
        for (Field field : fields)
            set(copy, field, get(object, field));
        cache.put(object, new RealmObjectProxy.CacheData<>(currentDepth, copy));
        return copy;
    }

    private Field field(String name) {
        for (Field field : fields)
            if (field.getName().equals(name))
                return field;
        return null;
    }

    private T newObject() {
        try {
            return model.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Cannot create " + model.getName() + ": " + e);
        }
    }

    private static Object get(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException(e.toString());
        }
    }

    /** Sets a field, converting JSON numbers to the field's number type. */
    private static void set(Object object, Field field, Object value) {
        Class<?> type = field.getType();
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Integer.class || type == int.class)
                value = number.intValue();
            else if (type == Long.class || type == long.class)
                value = number.longValue();
            else if (type == Double.class || type == double.class)
                value = number.doubleValue();
        }
        // A null for a primitive field is dropped without error, while Realm throws
        // IllegalArgumentException for a null in a required field.
        if (value == null && type.isPrimitive())
            return;
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException(e.toString());
        }
    }
}
