package com.selsavan.stud.command;

import java.io.Serializable;

/**
 * What a student uploads; the upload screen fills it.
 */
public class StudentUploadCommand implements Serializable {
}
