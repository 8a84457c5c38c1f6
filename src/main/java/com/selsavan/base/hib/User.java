/*
 * Holds a user's first name, reached through Employee.getUser from a scheduled lecture's faculty.
 */
package com.selsavan.base.hib;

import java.io.Serializable;

public class User implements Serializable {

    private String firstName;

    public String getFirstName() {
        return firstName;
    }
}
