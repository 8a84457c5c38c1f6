/*
 * findAll returns a plain list filled once when it is called, not a live RealmResults that follows
 * later writes as Realm's does.
 */
package io.realm;

import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Realm 3.x (served by no registry): the managed objects of a class, filtered by
 * field values.
 */
public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    public List<E> findAll() {
        List<E> found = new ArrayList<>();
        for (Row row : realm.rows(clazz)) {
            boolean match = true;
            for (Object[] condition : conditions)
                match &= Objects.equals(row.values.get((String) condition[0]), condition[1]);
            if (match)
                found.add(realm.get(clazz, row));
        }
        return found;
    }

    public E findFirst() {
        List<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }
}
