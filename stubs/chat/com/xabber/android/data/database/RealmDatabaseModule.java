package com.xabber.android.data.database;

import io.realm.annotations.RealmModule;

/**
 * Stand-in for the embedded chat client's module (served by no registry): its accounts, contacts'
 * data and settings, routed through io.realm.RealmDatabaseModuleMediator.
 */
@RealmModule
public class RealmDatabaseModule {
}
