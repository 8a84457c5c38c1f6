/*
 * Describes one upload shared with a batch, read through getters only.
 */
package com.selsavan.stud.dto;

import java.io.Serializable;

/**
 * One shared upload of a batch: a file and/or a description.
 */
public class UploadBatchDataDTO implements Serializable {

    private String topic;
    private String description;
    private String fileName;
    /**
     * The file's path within the upload store, while fileName holds its name.
     */
    private String uploadPath;
    private String batch;
    private String date;
    /**
     * A Boolean, so it may be null as well as true or false.
     */
    private Boolean notDownloadable;

    public String getTopic() {
        return topic;
    }

    public String getDescription() {
        return description;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public String getBatch() {
        return batch;
    }

    public String getDate() {
        return date;
    }

    public Boolean getNotDownloadable() {
        return notDownloadable;
    }
}
