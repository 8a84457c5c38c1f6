/*
 * Holds one day of a weekly schedule: the day, its time range as text, and the lectures held in
 * it. It is Serializable so it can travel inside ScheduleFormRestCommand in a Bundle.
 */
package com.selsavan.base.hib;

import com.selsavan.emp.hib.Batchlecturescheduleweekly;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One week day of a batch's schedule.
 */
public class Schedule implements Serializable {

    private String day;
    private String tmFrom;
    private String tmTo;
    /**
     * Starts empty, so a day with no lectures yields an empty list rather than null.
     */
    private List<Batchlecturescheduleweekly> batchLectures = new ArrayList<>();

    public String getDay() {
        return day;
    }

    public String getTmFrom() {
        return tmFrom;
    }

    public String getTmTo() {
        return tmTo;
    }

    public List<Batchlecturescheduleweekly> getBatchLectures() {
        return batchLectures;
    }
}
