/*
 * Names one lecture of a batch by its lectureName, read through getLectureName.
 */
package com.selsavan.emp.hib;

import java.io.Serializable;

public class Batchlecture implements Serializable {

    private String lectureName;

    public String getLectureName() {
        return lectureName;
    }
}
