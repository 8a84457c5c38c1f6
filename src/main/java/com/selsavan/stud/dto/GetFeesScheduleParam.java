package com.selsavan.stud.dto;

import java.io.Serializable;

/**
 * Filters of the fees schedule; the fees screen fills them.
 */
public class GetFeesScheduleParam implements Serializable {
}
