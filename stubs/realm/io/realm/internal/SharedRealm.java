package io.realm.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm 3.x (served by no registry): the in-memory store behind every Realm of one
 * name: its tables' columns and rows.
 */
public class SharedRealm {

    private static final Map<String, SharedRealm> open = new HashMap<>();

    public final Map<String, List<String>> columns = new HashMap<>();
    public final Map<String, List<Row>> rows = new HashMap<>();

    /**
     * Realm opens a native store from a RealmConfiguration, while this stub hands back one
     * in-memory store per name.
     */
    public static synchronized SharedRealm getInstance(String name) {
        SharedRealm sharedRealm = open.get(name);
        if (sharedRealm == null)
            open.put(name, sharedRealm = new SharedRealm());
        return sharedRealm;
    }

    /** Drops every store (the next Realm of a name starts empty). */
    public static synchronized void deleteAll() {
        open.clear();
    }

    public void createTable(String table, List<String> tableColumns) {
        if (!columns.containsKey(table)) {
            columns.put(table, new ArrayList<>(tableColumns));
            rows.put(table, new ArrayList<>());
        }
    }
}
