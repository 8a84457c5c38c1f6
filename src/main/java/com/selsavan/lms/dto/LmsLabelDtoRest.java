/*
 * Describes a label with its parent names joined into one text. Being Serializable, it can go into
 * an Intent extra, as AppNavigator.Stud.openDownloads does.
 */
package com.selsavan.lms.dto;

import java.io.Serializable;

/**
 * A label (topic) of the LMS, with the names of the labels above it.
 */
public class LmsLabelDtoRest implements Serializable {

    private Integer lmsLabelId;
    private String labelName;
    /**
     * All the ancestor names are held in one String, not a list.
     */
    private String superLabelNames;
    /**
     * A relative path; FragmentHomeService.labelView puts it after the upload access URL and a
     * "/".
     */
    private String thumbnailPath;

    public Integer getLmsLabelId() {
        return lmsLabelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getSuperLabelNames() {
        return superLabelNames;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
