/*
 * Checks that three text fields form a real calendar date. Month lengths come from
 * AgeCalculator.daysInMonth, so leap years are handled the same way there.
 */
package com.galsania.birthdaycakephotoframe.core.util;

/**
 * Whether a day, month and year typed as text form a real date (29 February only in leap years).
 */
public class DateValidator {
    private final String day;
    private final String month;
    private final String year;

    public DateValidator(String day, String month, String year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public boolean isValid() {
        try {
            int d = Integer.parseInt(day.trim());
            int m = Integer.parseInt(month.trim());
            int y = Integer.parseInt(year.trim());
            // Example: "29", "2", "2023" fails because February 2023 has 28 days; with "2024" it
            // passes. Surrounding spaces are allowed because of trim.
            return y > 0 && m >= 1 && m <= 12 && d >= 1 && d <= AgeCalculator.daysInMonth(y, m);
        } catch (NumberFormatException e) {
            // Empty or non-numeric text ends up here.
            return false;
        }
    }
}
