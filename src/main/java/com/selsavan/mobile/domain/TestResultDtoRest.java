/*
 * Carries a student's result of one online test, read through getters only.
 */
package com.selsavan.mobile.domain;

/**
 * A student's result of one online test; dot is the date of the test, "dd/MM/yyyy".
 */
public class TestResultDtoRest {

    /**
     * The id that AppNavigator.Stud.openTestResult takes.
     */
    private Integer otTestResultId;
    private String testName;
    private String dot;
    /**
     * A Double, so a missing percentage is null rather than 0.
     */
    private Double percentage;
    private String testMode;

    public Integer getOtTestResultId() {
        return otTestResultId;
    }

    public String getTestName() {
        return testName;
    }

    public String getDot() {
        return dot;
    }

    public Double getPercentage() {
        return percentage;
    }

    public String getTestMode() {
        return testMode;
    }
}
