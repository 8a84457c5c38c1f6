package io.realm.internal;

import io.realm.RealmModel;

/**
 * Stand-in for Realm 3.x (served by no registry): a managed object, the proxy of its model class
 * bound to a row.
 */
public interface RealmObjectProxy extends RealmModel {

    /**
     * Realm's proxies expose realmGet$proxyState() instead of a row getter.
     */
    Row realmGet$row();

    /** A detached copy made at depth minDepth, while one detached copy is being made. */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
