/*
 * Robolectric tests for the age calculation screen of the main activity, driven by typing into the
 * day, month and year fields and pressing Calculate. Expected values come from java.time applied
 * to the same dates, so they stay right whatever day the tests run; fixed dates are used where the
 * exact figures are known. The tests also cover the invalid-date message, a difference between two
 * typed dates, the reset button, and the dialog that saves a calculated birthday to the database.
 */
package com.galsania.birthdaycakephotoframe.calculation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galsania.birthdaycakephotoframe.R;
import com.galsania.birthdaycakephotoframe.age.ui.AgeMainActivity;
import com.galsania.birthdaycakephotoframe.core.database.BirthdayDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CalculationFragmentTest {
    private AgeMainActivity activity;

    @Before
    public void openCalculationTab() {
        // The intent carries isNotification false, the same extra the reminder notification sets
        // to true.
        activity = Robolectric.buildActivity(AgeMainActivity.class, new Intent().putExtra("isNotification", false)).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(String prefix, String day, String month, String year) {
        // Any prefix other than "from" fills the "to" fields.
        int[] ids = prefix.equals("from") ? new int[]{R.id.etF_dd, R.id.etF_mm, R.id.etF_yyyy} : new int[]{R.id.etT_dd, R.id.etT_mm, R.id.etT_yyyy};
        ((EditText) activity.findViewById(ids[0])).setText(day);
        ((EditText) activity.findViewById(ids[1])).setText(month);
        ((EditText) activity.findViewById(ids[2])).setText(year);
    }

    private static String monthName(LocalDate date) {
        // Full English names, as the assertions expect the screen to show them.
        return date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    private static String weekday(LocalDate date) {
        return date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    @Test
    public void typedBirthDateGivesAgeNextBirthdayTotalsAndUpcomingDates() {
        LocalDate today = LocalDate.now();
        // The birth date lies 30 years, 4 months and 9 days before today, so the age has years,
        // months and days to check.
        LocalDate birth = today.minusYears(30).minusMonths(4).minusDays(9);
        type("to", String.format("%02d", birth.getDayOfMonth()), String.format("%02d", birth.getMonthValue()), "" + birth.getYear());
        // The weekday label updates while the date is typed, before Calculate is pressed.
        assertEquals(weekday(birth), text(R.id.tvTDayOrError));
        activity.findViewById(R.id.btnCalculate).performClick();

        Period age = Period.between(birth, today);
        assertEquals(age.getYears() + "/" + age.getMonths() + "/" + age.getDays(),
                text(R.id.tvARyear) + "/" + text(R.id.tvARmonth) + "/" + text(R.id.tvARday));
        // The next birthday is this year's date unless it has already passed. When the birthday is
        // today, isBefore is false and the expected wait is 0 months and 0 days. withYear moves 29
        // February to 28 February in a non-leap year.
        LocalDate next = birth.withYear(today.getYear());
        if (next.isBefore(today)) {
            next = next.plusYears(1);
        }
        Period toNext = Period.between(today, next);
        assertEquals(toNext.getMonths() + "/" + toNext.getDays(), text(R.id.tvNBRmonth) + "/" + text(R.id.tvNBRday));
        // All totals come from the exact day count: weeks by integer division, hours as days times
        // 24, and months as years times 12 plus months.
        long days = ChronoUnit.DAYS.between(birth, today);
        assertEquals("" + days, text(R.id.tvAIDResult));
        assertEquals("" + days / 7, text(R.id.tvAIWResult));
        assertEquals("" + days * 24, text(R.id.tvAIHResult));
        assertEquals("" + (age.getYears() * 12 + age.getMonths()), text(R.id.tvAIMResult));
        // Upcoming dates are shown as day, month name and year separated by two spaces; the
        // seventh entry is six years after the first.
        assertEquals(next.getDayOfMonth() + "  " + monthName(next) + "  " + next.getYear(), text(R.id.tvUB_DateOne));
        assertEquals(weekday(next), text(R.id.tvUB_DayOne));
        LocalDate seventh = next.plusYears(6);
        assertEquals(seventh.getDayOfMonth() + "  " + monthName(seventh) + "  " + seventh.getYear(), text(R.id.tvUB_DateSeven));
        assertEquals(weekday(seventh), text(R.id.tvUB_DaySeven));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llUpcomingBHolder).getVisibility());
        assertEquals("Age", text(R.id.tvAgeHeading));

        // Reset clears the typed day and sets the total days back to 0.
        activity.findViewById(R.id.btnReset).performClick();
        assertEquals("", text(R.id.etT_dd));
        assertEquals("0", text(R.id.tvAIDResult));
    }

    @Test
    public void invalidDateIsShownInRed() {
        // 31 February does not exist in any year, so the date fails validation.
        type("to", "31", "02", "2000");
        activity.findViewById(R.id.btnCalculate).performClick();
        TextView error = activity.findViewById(R.id.tvTDayOrError);
        assertEquals(activity.getString(R.string.invalid_date), error.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.colorRed), error.getCurrentTextColor());
        // After an invalid date the years field shows 00 and the upcoming list is hidden.
        assertEquals("00", text(R.id.tvARyear));
        assertEquals(View.GONE, activity.findViewById(R.id.llUpcomingBHolder).getVisibility());
    }

    @Test
    public void fromDateOtherThanTodayGivesADifferenceWithoutSaving() {
        type("from", "01", "01", "2000");
        type("to", "15", "06", "2010");
        activity.findViewById(R.id.btnCalculate).performClick();
        assertEquals("Difference", text(R.id.tvAgeHeading));
        // 1 January 2000 to 15 June 2010 is 10 years, 5 months and 14 days. With both dates typed,
        // the heading reads Difference, no next birthday is shown and no save dialog opens.
        assertEquals("10/5/14", text(R.id.tvARyear) + "/" + text(R.id.tvARmonth) + "/" + text(R.id.tvARday));
        assertEquals(View.GONE, activity.findViewById(R.id.llNextBDHolder).getVisibility());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void saveDialogAfterCalculationStoresTheBirthday() {
        type("to", "05", "03", "1990");
        activity.findViewById(R.id.btnCalculate).performClick();
        // A calculation from a typed birth date opens the save dialog with the day prefilled as
        // typed, 05.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("05", ((EditText) dialog.findViewById(R.id.etSD_dd)).getText().toString());
        View save = dialog.findViewById(R.id.btnds_save);

        save.performClick();
        // Saving checks the name first and then the category, each with its own toast. Only when
        // both are present does it save and close the dialog.
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etds_name)).setText("Maria");
        ((EditText) dialog.findViewById(R.id.etds_mobileno)).setText("5551234");
        save.performClick();
        assertEquals("Select category", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.spnds_category)).setText("Birthday");
        save.performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        BirthdayDatabase db = new BirthdayDatabase(activity).open();
        Cursor cursor = db.getAllEntries();
        assertTrue(cursor.moveToFirst());
        // Columns 1 to 6 are name, day, month, year, category and mobile number. Day and month are
        // stored as numbers, so 05 comes back as 5.
        assertEquals("Maria|5|3|1990|Birthday|5551234", cursor.getString(1) + "|" + cursor.getInt(2) + "|" + cursor.getInt(3)
                + "|" + cursor.getInt(4) + "|" + cursor.getString(5) + "|" + cursor.getString(6));
        db.close();
    }
}
