/*
 * Describes one item of an LMS lecture. videoId tells a video from a note, and like and bookmark
 * carry the user's saved flags.
 */
package com.selsavan.lms.dto;

/**
 * One item of an LMS lecture: a video of the video library, or a note in the upload store.
 */
public class LmsDataCommonDto {

    private String dataName;
    private Integer videoId;
    /**
     * For a note, the path within the upload store.
     */
    private String uploadPath;
    private String remark;
    /**
     * Primitive flags, so a value missing from the data reads as false.
     */
    private boolean like;
    private boolean bookmark;

    public String getDataName() {
        return dataName;
    }

    /**
     * null for a note.
     */
    public Integer getVideoId() {
        return videoId;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Whether the user likes this video, as the server keeps it.
     */
    public boolean isLike() {
        return like;
    }

    /**
     * Whether the user bookmarked this video, as the server keeps it.
     */
    public boolean isBookmark() {
        return bookmark;
    }
}
