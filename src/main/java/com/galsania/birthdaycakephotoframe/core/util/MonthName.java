/*
 * Turns a month number held as text into its English name by trimming it and indexing a fixed
 * array of twelve names.
 */
package com.galsania.birthdaycakephotoframe.core.util;

/**
 * The English name of a month given as its number in text ("3" or "03" is March).
 */
public class MonthName {
    private static final String[] NAMES = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    private final String month;

    public MonthName(String month) {
        this.month = month;
    }

    public String getMonthName() {
        // Subtracting one maps 1-12 onto the array's 0-11, so " 03" gives March; numbers outside
        // 1-12 or non-numeric text throw.
        return NAMES[Integer.parseInt(month.trim()) - 1];
    }
}
