/*
 * Gives the English weekday name of a calendar date, using GregorianCalendar in the device's time
 * zone.
 */
package com.galsania.birthdaycakephotoframe.core.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The weekday of a date given as day, month (1-12), year.
 */
public class AgeDifference {
    private final int day;
    private final int month;
    private final int year;

    public AgeDifference(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /** The weekday's English name, such as "Monday". */
    public String getDayName() {
        // The calendar is lenient, so a day past the end of the month rolls into the next month
        // instead of failing.
        GregorianCalendar calendar = new GregorianCalendar(year, month - 1, day);
        // Locale.ENGLISH keeps the name in English whatever the device language is.
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
    }
}
