/*
 * A batch's id and name. Being Serializable, one batch can go in an Intent extra
 * (AppNavigator.Stud.openDownloads) and a list of them in a Bundle (BatchScheduleFormActivity).
 */
package com.selsavan.stud.hib;

import java.io.Serializable;

public class Batch implements Serializable {

    private Integer batchId;
    private String batchName;

    public Integer getBatchId() {
        return batchId;
    }

    public void setBatchId(Integer batchId) {
        this.batchId = batchId;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    /**
     * The batch name, as lists and spinners show it.
     */
    @Override
    public String toString() {
        // Returns null when the name is unset.
        return batchName;
    }
}
