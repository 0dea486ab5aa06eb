/*
 * Robolectric tests of the date rules behind the app (AgeCalculator, DateValidator and
 * AgeDifference), plus the insert, read, update and delete calls of BirthdayDatabase.
 * AgeCalculator takes the current year, month and day followed by the birth year, month and day,
 * and each case checks figures worked out by hand.
 */
package com.galsania.birthdaycakephotoframe.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.galsania.birthdaycakephotoframe.core.database.BirthdayDatabase;
import com.galsania.birthdaycakephotoframe.core.util.AgeCalculator;
import com.galsania.birthdaycakephotoframe.core.util.AgeDifference;
import com.galsania.birthdaycakephotoframe.core.util.DateValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgeRulesTest {
    private static void assertAge(AgeCalculator age, int years, int months, int days) {
        // Joins the parts as, for example, 24y1m1d, so a single failed assertion shows all three.
        assertEquals(years + "y" + months + "m" + days + "d", age.getYears() + "y" + age.getMonths() + "m" + age.getDays() + "d");
    }

    @Test
    public void ageBorrowsDaysFromTheMonthBeforeAndMonthsFromTheYear() {
        // 31 January 2000 to 1 March 2024: the month from 31 January ends on 29 February.
        AgeCalculator age = new AgeCalculator(2024, 3, 1, 2000, 1, 31);
        // 24 years reach 31 January 2024. One month ends on 29 February, then one day reaches 1
        // March, giving 289 months in total.
        assertAge(age, 24, 1, 1);
        assertEquals(24 * 12 + 1, age.getTotalMonths());
        // 20 November 1990 to 10 March 2026: days and months both borrow.
        age = new AgeCalculator(2026, 3, 10, 1990, 11, 20);
        // 35 years reach 20 November 2025, and 3 months reach 20 February 2026. February 2026 has
        // 28 days, giving 8 plus 10 = 18 days. The next birthday, 20 November 2026, is 8 months
        // and 10 days away, 255 days in all, and the totals follow from 12894 days.
        assertAge(age, 35, 3, 18);
        assertEquals(8, age.getNextBirthdayMonths());
        assertEquals(10, age.getNextBirthdayDays());
        assertEquals(255, age.getDaysToNextBirthday());
        assertEquals(12894, age.getTotalDays());
        assertEquals(12894 / 7, age.getTotalWeeks());
        assertEquals(12894L * 86400, age.getTotalSeconds());
    }

    @Test
    public void laterBirthDateGivesTheSameDifferenceAndBirthdayTodayIsZeroDaysAway() {
        // The birth date is later than the current date, yet the result matches the forward
        // difference of 10 years, 5 months and 14 days.
        AgeCalculator forward = new AgeCalculator(2000, 1, 1, 2010, 6, 15);
        assertAge(forward, 10, 5, 14);
        // With the birthday on the current date, the age is whole years and the next birthday is 0
        // days away.
        AgeCalculator today = new AgeCalculator(2026, 12, 15, 1996, 12, 15);
        assertAge(today, 30, 0, 0);
        assertEquals(0, today.getNextBirthdayMonths());
        assertEquals(0, today.getNextBirthdayDays());
        assertEquals(0, today.getDaysToNextBirthday());
    }

    @Test
    public void leapDayBirthdayFallsOnTheLastDayOfFebruaryInOtherYears() {
        // In 2025 the 29 February birthday falls on 28 February, which is 27 days after 1
        // February.
        AgeCalculator age = new AgeCalculator(2025, 2, 1, 2000, 2, 29);
        assertEquals(27, age.getDaysToNextBirthday());
        assertEquals(0, age.getNextBirthdayMonths());
        assertEquals(27, age.getNextBirthdayDays());
        assertTrue(new DateValidator("29", "02", "2024").isValid());
        assertFalse(new DateValidator("29", "02", "2023").isValid());
        // 1900 is not a leap year because century years must divide by 400. April has 30 days, and
        // month 13 and an empty day are rejected.
        assertFalse(new DateValidator("29", "02", "1900").isValid());
        assertFalse(new DateValidator("31", "04", "2020").isValid());
        assertFalse(new DateValidator("1", "13", "2020").isValid());
        assertFalse(new DateValidator("", "1", "2020").isValid());
        // AgeDifference takes day, month and year; 15 March 2024 was a Friday.
        assertEquals("Friday", new AgeDifference(15, 3, 2024).getDayName());
    }

    @Test
    public void databaseKeepsColumnsInTheCallersOrderAndCountsChangedRows() {
        BirthdayDatabase db = new BirthdayDatabase(RuntimeEnvironment.getApplication()).open();
        // The apostrophe in the name checks that text values are stored as given. The photo is two
        // bytes and comes back at the same length.
        long id = db.insertEntry("Ann O'Neil", 5, 3, 1990, "Birthday", "98765", new byte[]{1, 2});
        assertTrue(id > 0);
        Cursor cursor = db.getRecord((int) id);
        assertTrue(cursor.moveToFirst());
        assertEquals("Ann O'Neil|5|3|1990|Birthday|98765|2", cursor.getString(1) + "|" + cursor.getInt(2) + "|" + cursor.getInt(3)
                + "|" + cursor.getInt(4) + "|" + cursor.getString(5) + "|" + cursor.getString(6) + "|" + cursor.getBlob(7).length);
        // Update and delete return the number of changed rows: 1 for an existing id, and 0 for a
        // missing or already deleted one.
        assertEquals(1, db.updateRecord((int) id, "Ann", 6, 3, 1990, "Anniversary", "", null));
        assertEquals(1, db.updatePhoto((int) id, new byte[]{3}));
        assertEquals(0, db.updatePhoto(9999, null));
        assertEquals(1, db.deleteRecord((int) id));
        assertEquals(0, db.deleteRecord((int) id));
        assertEquals(0, db.getAllEntries().getCount());
        db.close();
    }
}
