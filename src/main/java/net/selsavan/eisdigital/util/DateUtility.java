package net.selsavan.eisdigital.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtility {

    /**
     * null when the text does not parse with the pattern (or is null).
     */
    public static Date stringToDate(String text, String pattern) {
        try {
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
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        return day.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH) && day.get(Calendar.MONTH) == today.get(Calendar.MONTH);
    }

    /**
     * The month's short name; 0 is the first month ("Jan").
     */
    public static String theMonth(int month) {
        return new DateFormatSymbols(Locale.US).getShortMonths()[month];
    }
}
