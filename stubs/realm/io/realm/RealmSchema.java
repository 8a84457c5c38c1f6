/*
 * create silently replaces a class of the same name, whereas Realm throws
 * IllegalArgumentException.
 */
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Realm 3.x (served by no registry): the model classes of a Realm, by class name.
 */
public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    public RealmObjectSchema create(String className) {
        RealmObjectSchema objectSchema = new RealmObjectSchema(className);
        classes.put(className, objectSchema);
        return objectSchema;
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public Set<String> getClassNames() {
        return classes.keySet();
    }
}
