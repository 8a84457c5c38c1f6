/*
 * Keeps chat accounts in one Realm through a shared instance; addAccount inserts or replaces by
 * the id user@server, and getAccount finds that id or returns null.
 */
package com.xabber.android.data.account;

import com.xabber.android.data.database.RealmDatabaseModule;
import com.xabber.android.data.database.realm.AccountRealm;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Stand-in for the embedded chat client's account manager (served by no registry): keeps the chat
 * accounts in the client's Realm, one per user and server.
 */
public class AccountManager {

    private static final AccountManager instance = new AccountManager();

    private final RealmConfiguration configuration = new RealmConfiguration.Builder()
            .name("xabber.realm").modules(new RealmDatabaseModule()).build();

    public static AccountManager getInstance() {
        return instance;
    }

    /**
     * Adds the account, or updates it when the user already has one on that server.
     */
    public AccountRealm addAccount(String userName, String serverName, String token, int priority) {
        AccountRealm account = new AccountRealm();
        account.setId(userName + "@" + serverName);
        account.setUserName(userName);
        account.setServerName(serverName);
        account.setToken(token);
        account.setPriority(priority);
        account.setEnabled(true);
        Realm realm = Realm.getInstance(configuration);
        realm.beginTransaction();
        AccountRealm stored = realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
        realm.close();
        return stored;
    }

    /**
     * The account of "user@server", or null.
     */
    public AccountRealm getAccount(String id) {
        return Realm.getInstance(configuration).where(AccountRealm.class).equalTo("id", id).findFirst();
    }
}
