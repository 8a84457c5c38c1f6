package com.xabber.android.data.database.realm;

import io.realm.RealmObject;

/**
 * Stand-in for the embedded chat client's model class (served by no registry), with only the
 * fields this app uses.
 */
public class XMPPUserRealm extends RealmObject {}
