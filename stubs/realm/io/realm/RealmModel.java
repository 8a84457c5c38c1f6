package io.realm;

/**
 * Stand-in for Realm 3.x (served by no registry): what every model class is.
 */
public interface RealmModel {
}
