/*
 * Holds a degree's name.
 */
package com.selsavan.onlinetest.hib;

import java.io.Serializable;

public class Degree implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
