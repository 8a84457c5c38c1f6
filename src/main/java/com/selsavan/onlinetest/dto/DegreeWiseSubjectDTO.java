/*
 * Pairs one Degree with its subjects. BatchScheduleFormActivity hands its form an empty list of
 * these under "degreeWiseSubjects".
 */
package com.selsavan.onlinetest.dto;

import com.selsavan.onlinetest.hib.Degree;
import com.selsavan.onlinetest.hib.Otsubject;

import java.io.Serializable;
import java.util.List;

/**
 * The subjects of one degree taught in a batch.
 */
public class DegreeWiseSubjectDTO implements Serializable {

    private Degree degree;
    private List<Otsubject> otsubjects;

    public Degree getDegree() {
        return degree;
    }

    public List<Otsubject> getOtsubjects() {
        return otsubjects;
    }
}
