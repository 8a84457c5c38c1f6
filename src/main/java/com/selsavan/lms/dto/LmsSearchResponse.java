/*
 * Pairs a label's sub-labels with its uploads. Neither list is initialized, so either may be null.
 */
package com.selsavan.lms.dto;

import com.selsavan.stud.dto.UploadBatchDataDTO;

import java.util.List;

/**
 * One page of a label: its sub-labels, then its uploads.
 */
public class LmsSearchResponse {

    private List<LmsLabelDtoRest> lmsLabelDtoRestList;
    private List<UploadBatchDataDTO> uploadBatchDataDtoList;

    public List<LmsLabelDtoRest> getLmsLabelDtoRestList() {
        return lmsLabelDtoRestList;
    }

    public List<UploadBatchDataDTO> getUploadBatchDataDtoList() {
        return uploadBatchDataDtoList;
    }
}
