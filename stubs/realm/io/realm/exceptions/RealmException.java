/*
 * Only the message constructor exists here, whereas Realm's class also accepts a cause.
 */
package io.realm.exceptions;

/**
 * Stand-in for Realm 3.x (served by no registry): what Realm throws for a class outside its
 * schema, a broken schema or a duplicate primary key.
 */
public class RealmException extends RuntimeException {

    public RealmException(String message) {
        super(message);
    }
}
