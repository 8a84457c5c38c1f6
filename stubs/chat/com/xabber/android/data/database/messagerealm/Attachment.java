/*
 * Realm model keyed by uniqueId that also holds a file name.
 */
package com.xabber.android.data.database.messagerealm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stand-in for the embedded chat client's model class (served by no registry), with only the
 * fields this app uses.
 */
public class Attachment extends RealmObject {
    @PrimaryKey
    private String uniqueId;
    private String fileName;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
