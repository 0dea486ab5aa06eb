/*
 * Computes both the age and the time to the next birthday from calendar arithmetic on days counted
 * since 1970-01-01 in UTC. The constructor does all the work and stores the results, and the
 * getters only read or scale them. The getTotal methods turn the one day count into weeks, hours,
 * minutes and seconds.
 */
package com.galsania.birthdaycakephotoframe.core.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The time between two dates, each given as year, month (1-12), day: first the date the age is
 * counted on ("from", today for an age), then the birth date ("to"). When the birth date is the
 * later one, the two are swapped, so a difference is never negative. The next birthday is the
 * next day, on or after the "from" date, with the birth date's day and month; a 29 February falls
 * on 28 February in other years.
 */
public class AgeCalculator {
    /**
     * Whole days only; epochDay divides UTC midnights by this, so there is no daylight-saving
     * shift.
     */
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private final int years;
    private final int months;
    private final int days;
    private final int nextMonths;
    private final int nextDays;
    private final long totalDays;
    private final long daysToNextBirthday;

    public AgeCalculator(int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay) {
        long from = epochDay(fromYear, fromMonth, fromDay);
        long to = epochDay(toYear, toMonth, toDay);
        // Swaps only when the birth date is later than the "from" date. Equal dates give all
        // zeros.
        if (from < to) {
            int year = fromYear, month = fromMonth, day = fromDay;
            fromYear = toYear;
            fromMonth = toMonth;
            fromDay = toDay;
            toYear = year;
            toMonth = month;
            toDay = day;
        }
        // Earlier date first. The start of the age is the birth date and its end is the "from"
        // date.
        int[] age = between(toYear, toMonth, toDay, fromYear, fromMonth, fromDay);
        years = age[0];
        months = age[1];
        days = age[2];
        // Same total with or without the swap, because from and to were computed before it.
        totalDays = Math.abs(from - to);

        int nextYear = fromYear;
        // The birthday is already past this year if its month is earlier, or if it is the same
        // month with an earlier day. For example, "from" 2025-03-01 and born 29 February: month 2
        // < 3, so the next birthday is in 2026, and the clamp below makes it 28 February.
        if (toMonth < fromMonth || (toMonth == fromMonth && clampDay(fromYear, toMonth, toDay) < fromDay)) {
            nextYear++;
        }
        int nextDay = clampDay(nextYear, toMonth, toDay);
        int[] next = between(fromYear, fromMonth, fromDay, nextYear, toMonth, nextDay);
        // Whole months to the next birthday, with the years folded in, plus the remaining days.
        nextMonths = next[0] * 12 + next[1];
        nextDays = next[2];
        // 0 when the birthday is on the "from" date itself.
        daysToNextBirthday = epochDay(nextYear, toMonth, nextDay) - epochDay(fromYear, fromMonth, fromDay);
    }

    /**
     * Whole years, months and days from the earlier date to the later one: whole months first, a
     * month that would overshoot the later date's day is not counted, and the days are counted
     * from the start date moved on by those months (its day kept within that month).
     */
    private static int[] between(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        // Months between the two dates counted as year*12+month. For example, 2000-03-15 to
        // 2024-03-10 gives 288, with days at -5.
        int totalMonths = (endYear * 12 + endMonth) - (startYear * 12 + startMonth);
        int days = endDay - startDay;
        // Borrows a month only when there is one to borrow. In that example it becomes 287, the
        // anchor moves to 2024-02-15, and the day count becomes 24 (2024 is a leap year).
        if (totalMonths > 0 && days < 0) {
            totalMonths--;
            // A zero-based month index, so that dividing by 12 and taking the remainder give the
            // year and a 0-11 month.
            int monthIndex = startYear * 12 + (startMonth - 1) + totalMonths;
            int year = monthIndex / 12;
            int month = monthIndex % 12 + 1;
            // The start day is clamped, so the 31st moved into a 30-day month counts from the
            // 30th.
            days = (int) (epochDay(endYear, endMonth, endDay) - epochDay(year, month, clampDay(year, month, startDay)));
        }
        return new int[]{totalMonths / 12, totalMonths % 12, days};
    }

    static int daysInMonth(int year, int month) {
        // The calendar's months run from 0, hence month - 1.
        GregorianCalendar calendar = new GregorianCalendar(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int clampDay(int year, int month, int day) {
        return Math.min(day, daysInMonth(year, month));
    }

    private static long epochDay(int year, int month, int day) {
        // clear() removes the current time of day, so the value is midnight UTC of that date.
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day);
        // floorDiv keeps dates before 1970, whose milliseconds are negative, on the correct day.
        return Math.floorDiv(calendar.getTimeInMillis(), MILLIS_PER_DAY);
    }

    public int getYears() {
        return years;
    }

    public int getMonths() {
        return months;
    }

    public int getDays() {
        return days;
    }

    public int getAge() {
        return years;
    }

    public int getNextBirthdayMonths() {
        return nextMonths;
    }

    public int getNextBirthdayDays() {
        return nextDays;
    }

    public long getDaysToNextBirthday() {
        return daysToNextBirthday;
    }

    public int getTotalYears() {
        return years;
    }

    public int getTotalMonths() {
        // Whole months only; the days left over are not counted.
        return years * 12 + months;
    }

    public long getTotalWeeks() {
        // Whole weeks, truncated: 20 days gives 2.
        return totalDays / 7;
    }

    public long getTotalDays() {
        return totalDays;
    }

    public long getTotalHours() {
        return totalDays * 24;
    }

    public long getTotalMinutes() {
        return totalDays * 24 * 60;
    }

    public long getTotalSeconds() {
        // The arithmetic is done in long because totalDays is long, so large spans do not overflow
        // int.
        return totalDays * 24 * 60 * 60;
    }
}
