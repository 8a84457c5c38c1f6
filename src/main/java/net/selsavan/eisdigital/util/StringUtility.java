/*
 * Null-or-empty checks for strings, where isNotEmpty is just the negation of isEmpty, so
 * whitespace-only text counts as present.
 */
package net.selsavan.eisdigital.util;

public class StringUtility {

    /**
     * null and "" are empty. Whitespace is not trimmed, so " " is not empty.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
