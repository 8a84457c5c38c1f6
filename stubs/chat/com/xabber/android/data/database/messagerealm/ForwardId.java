/*
 * Realm model holding a forwarded message id, with no primary key.
 */
package com.xabber.android.data.database.messagerealm;

import io.realm.RealmObject;

/**
 * Stand-in for the embedded chat client's model class (served by no registry), with only the
 * fields this app uses.
 */
public class ForwardId extends RealmObject {
    private String forwardMessageId;

    public String getForwardMessageId() {
        return forwardMessageId;
    }

    public void setForwardMessageId(String forwardMessageId) {
        this.forwardMessageId = forwardMessageId;
    }
}
