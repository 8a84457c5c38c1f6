/*
 * Converts between Date and "dd/MM/yyyy" text, tests for a birthday by day and month, and names
 * months. All formatting uses Locale.US so the text does not depend on the device language. Each
 * call creates its own SimpleDateFormat, and nothing is shared between calls.
 */
package net.selsavan.eisdigital.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtility {

    /**
     * The single text form used by dateToString and compareTwoDate.
     */
    public static final String DATE_PATTERN = "dd/MM/yyyy";

    /**
     * null when the text does not parse with the pattern (or is null).
     */
    public static Date stringToDate(String text, String pattern) {
        try {
            // A new SimpleDateFormat per call means no instance is shared between threads; parse
            // failures and a null text both land in the catch.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * true when the date falls on today's day and month, in any year; false for null.
     */
    public static boolean isBirthday(Date date) {
        if (date == null)
            return false;
        // Both calendars use the device's default time zone, so the day and month compared are
        // local ones.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        // For example, 15/08/2001 checked on 15 August of any year gives true; the year is never
        // compared.
        return day.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH) && day.get(Calendar.MONTH) == today.get(Calendar.MONTH);
    }

    /**
     * The month's short name; 0 is the first month ("Jan").
     */
    public static String theMonth(int month) {
        // month follows Calendar.MONTH numbering, so 11 gives "Dec".
        return new DateFormatSymbols(Locale.US).getShortMonths()[month];
    }

    /**
     * The date as "dd/MM/yyyy", the form every date field of the app shows.
     */
    public static String dateToString(Date date) {
        // Uses the same pattern that compareTwoDate parses, so its output can be fed back in.
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    /**
     * "Before", "Equal" or "After": where the from date lies against the to date (both
     * "dd/MM/yyyy"); "Invalid date" when either does not parse.
     */
    public static String compareTwoDate(String from, String to) {
        Date fromDate = stringToDate(from, DATE_PATTERN), toDate = stringToDate(to, DATE_PATTERN);
        if (fromDate == null || toDate == null)
            return "Invalid date";
        int order = fromDate.compareTo(toDate);
        // For example, from "01/02/2020" and to "15/01/2020": compareTo is positive, so "After".
        return order > 0 ? "After" : order < 0 ? "Before" : "Equal";
    }
}
