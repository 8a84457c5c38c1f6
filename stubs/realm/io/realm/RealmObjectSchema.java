/*
 * Only field names are recorded. addField ignores the type and adds a repeated name again, whereas
 * Realm checks the type and rejects a duplicate field.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm 3.x (served by no registry): one model class's fields and primary key.
 */
public class RealmObjectSchema {

    private final String className;
    private final List<String> fieldNames = new ArrayList<>();
    private String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        fieldNames.add(fieldName);
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        primaryKey = fieldName;
        return this;
    }

    public String getClassName() {
        return className;
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }
}
