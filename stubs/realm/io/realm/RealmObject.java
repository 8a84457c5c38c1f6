package io.realm;

/**
 * Stand-in for Realm 3.x (served by no registry): the base of the model classes.
 */
public abstract class RealmObject implements RealmModel {
}
