package io.realm.internal;

import java.util.List;

/**
 * Stand-in for Realm 3.x (served by no registry): the columns of a validated table.
 */
public class ColumnInfo {

    /**
     * Realm's ColumnInfo is an abstract class of column indices, while this stub keeps only names.
     */
    public final String table;
    public final List<String> columns;

    public ColumnInfo(String table, List<String> columns) {
        this.table = table;
        this.columns = columns;
    }
}
