/*
 * A read-only pair of an option id and its value.
 */
package com.selsavan.util;

/**
 * An id with its value, as the server lists options.
 */
public class ParameterValueBean {

    private Integer id;
    private String value;

    public Integer getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
