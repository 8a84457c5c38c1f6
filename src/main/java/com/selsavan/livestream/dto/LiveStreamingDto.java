/*
 * Describes a live class as read from the server. Every field has only a getter except
 * actualEndTimeStr, the one value the client can change after loading. Being Serializable, it can
 * travel in Intent extras and Bundles.
 */
package com.selsavan.livestream.dto;

import java.io.Serializable;

/**
 * A live class: where it streams (linkType, url), when ("dd/MM/yyyy hh:mm a" texts), and its
 * recording once it has ended.
 */
public class LiveStreamingDto implements Serializable {

    private Integer liveStreamingId;
    private String instCode;
    private String topicName;
    private String desc;
    private String thumbnailPath;
    private String startDateTimeStr;
    /**
     * Uses the same text form as startDateTimeStr.
     */
    private String actualEndTimeStr;
    private String linkType;
    private String url;
    /**
     * Kept as a String, not a RecordingLinkTypeEnum, so nothing in this class checks its value
     * against that enum.
     */
    private String recordingLinkType;
    private String mp4Url;

    public Integer getLiveStreamingId() {
        return liveStreamingId;
    }

    public String getInstCode() {
        return instCode;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getStartDateTimeStr() {
        return startDateTimeStr;
    }

    public String getActualEndTimeStr() {
        return actualEndTimeStr;
    }

    /**
     * The only setter in this class, so the end time is the one field client code writes.
     */
    public void setActualEndTimeStr(String actualEndTimeStr) {
        this.actualEndTimeStr = actualEndTimeStr;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getUrl() {
        return url;
    }

    public String getRecordingLinkType() {
        return recordingLinkType;
    }

    public String getMp4Url() {
        return mp4Url;
    }
}
