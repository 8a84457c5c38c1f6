/*
 * Realm model keyed by uniqueId, holding message text and a nullable Long timestamp.
 */
package com.xabber.android.data.database.messagerealm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stand-in for the embedded chat client's model class (served by no registry), with only the
 * fields this app uses.
 */
public class MessageItem extends RealmObject {
    @PrimaryKey
    private String uniqueId;
    private String text;
    private Long timestamp;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
