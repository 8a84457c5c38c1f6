package com.selsavan.lms.dto;

/**
 * One item of an LMS lecture: a video of the video library, or a note in the upload store.
 */
public class LmsDataCommonDto {

    private String dataName;
    private Integer videoId;
    private String uploadPath;
    private String remark;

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
}
