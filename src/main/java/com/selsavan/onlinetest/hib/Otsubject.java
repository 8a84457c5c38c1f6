/*
 * Represents a subject whose identity is its id alone, so lists and sets can find a subject from
 * its id.
 */
package com.selsavan.onlinetest.hib;

import java.io.Serializable;
import java.util.Objects;

/**
 * A subject; two are equal when their ids are.
 */
public class Otsubject implements Serializable {

    private Integer subjectId;
    private String subject;

    /**
     * Leaves both fields null.
     */
    public Otsubject() {
    }

    /**
     * Builds a key-only subject for lookups: new Otsubject(5) equals any loaded Otsubject with id
     * 5, whatever its subject text.
     */
    public Otsubject(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only subjectId. Two subjects with null ids count as equal, and instanceof lets
        // subclasses match too.
        return o instanceof Otsubject && Objects.equals(subjectId, ((Otsubject) o).subjectId);
    }

    @Override
    public int hashCode() {
        // Hashes only subjectId to agree with equals; a null id hashes to 0.
        return Objects.hashCode(subjectId);
    }
}
