/*
 * Lists an employee's branch ids; the list stays null until it is filled.
 */
package com.selsavan.multibranch;

import java.util.List;

/**
 * The branches of the institute an employee works in.
 */
public class BranchSwitchContext {

    private List<Integer> empBranches;

    public List<Integer> getEmpBranches() {
        return empBranches;
    }
}
