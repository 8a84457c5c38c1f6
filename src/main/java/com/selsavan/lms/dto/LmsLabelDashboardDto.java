/*
 * Groups a widget title with its labels; the list has no initializer and may be null.
 */
package com.selsavan.lms.dto;

import java.util.List;

/**
 * The labels a user subscribed to, under the LMS widget's title.
 */
public class LmsLabelDashboardDto {

    private String lmsTitle;
    private List<LmsLabelDtoRest> lmsLabelDtoRestList;

    public String getLmsTitle() {
        return lmsTitle;
    }

    public List<LmsLabelDtoRest> getLmsLabelDtoRestList() {
        return lmsLabelDtoRestList;
    }
}
