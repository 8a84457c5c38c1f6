package com.xabber.android.data.database;

import io.realm.annotations.RealmModule;

/**
 * Stand-in for the embedded chat client's module (served by no registry): its messages, routed
 * through io.realm.MessageRealmDatabaseModuleMediator.
 */
@RealmModule
public class MessageRealmDatabaseModule {
}
