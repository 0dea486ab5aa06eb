/*
 * Reads day, month and year from one Calendar taken when the object is built, so all three
 * describe the same moment.
 */
package com.galsania.birthdaycakephotoframe.core.util;

import java.util.Calendar;

/**
 * Today's date on this device: day, month (1-12) and year.
 */
public class TodayDate {
    private final Calendar calendar = Calendar.getInstance();

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getMonth() {
        // Calendar counts months from zero, so adding one gives 1 for January.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }
}
