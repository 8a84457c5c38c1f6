/*
 * Realm model of a chat account keyed by id; AccountManager fills every field and always sets
 * enabled to true.
 */
package com.xabber.android.data.database.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stand-in for the embedded chat client's model class (served by no registry), with only the
 * fields this app uses.
 */
public class AccountRealm extends RealmObject {
    @PrimaryKey
    private String id;
    private String userName;
    private String serverName;
    private String token;
    private int priority;
    private boolean enabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
