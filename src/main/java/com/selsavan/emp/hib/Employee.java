/*
 * Links a faculty member to their User record, which holds the first name.
 */
package com.selsavan.emp.hib;

import com.selsavan.base.hib.User;

import java.io.Serializable;

public class Employee implements Serializable {

    private User user;

    public User getUser() {
        return user;
    }
}
