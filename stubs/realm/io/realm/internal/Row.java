package io.realm.internal;

import java.util.Map;

/**
 * Stand-in for Realm 3.x (served by no registry): one row of a table, its values by field name.
 */
public class Row {

    /**
     * Realm's Row is an interface read by column index, while this stub is a class holding values
     * by field name.
     */
    public final String table;
    public final long index;
    public final Map<String, Object> values;

    public Row(String table, long index, Map<String, Object> values) {
        this.table = table;
        this.index = index;
        this.values = values;
    }
}
