/*
 * Describes one scheduled lecture. Its faculty's first name is reached through employee and then
 * that Employee's User. Both times are kept as text.
 */
package com.selsavan.emp.hib;

import java.io.Serializable;

/**
 * A lecture of a schedule day: its subject, times and faculty.
 */
public class Batchlecturescheduleweekly implements Serializable {

    private Batchlecture batchlecture;
    /**
     * A plain id kept beside the batchlecture object; nothing here checks that the two belong
     * together.
     */
    private Integer subjectId;
    private String strTimeFrom;
    private String strTimeTo;
    private Employee employee;

    public Batchlecture getBatchlecture() {
        return batchlecture;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public String getStrTimeFrom() {
        return strTimeFrom;
    }

    public String getStrTimeTo() {
        return strTimeTo;
    }

    public Employee getEmployee() {
        return employee;
    }
}
