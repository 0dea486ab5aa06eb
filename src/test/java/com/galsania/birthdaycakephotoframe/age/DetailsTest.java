/*
 * Tests SelectedMDetailsActivity. Each test inserts one entry straight into BirthdayDatabase and
 * opens the screen with that row's id as the itemId extra. Expected texts are computed with
 * java.time from the real current date, so the age, countdown and weekday checks hold whichever
 * day the tests run. Other tests cover the wish panel, the call, SMS and share intents, an entry
 * with no number, and editing and deleting through the menu.
 */
package com.galsania.birthdaycakephotoframe.age;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsania.birthdaycakephotoframe.R;
import com.galsania.birthdaycakephotoframe.age.ui.SelectedMDetailsActivity;
import com.galsania.birthdaycakephotoframe.core.database.BirthdayDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.TextStyle;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    private SelectedMDetailsActivity activity;

    /**
     * The database is opened only for the insert, and the activity reads the row by id itself. The
     * photo argument is null.
     */
    private void open(String name, LocalDate date, String mobile) {
        BirthdayDatabase db = new BirthdayDatabase(RuntimeEnvironment.getApplication()).open();
        int id = (int) db.insertEntry(name, date.getDayOfMonth(), date.getMonthValue(), date.getYear(), "Birthday", mobile, null);
        db.close();
        activity = Robolectric.buildActivity(SelectedMDetailsActivity.class, new Intent().putExtra("itemId", id)).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String describe(LocalDate date) {
        // Builds the long date form the screen should show, with two spaces after the comma, as in
        // "Monday,  1 June 1992".
        return date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ",  " + date.getDayOfMonth() + " "
                + date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + date.getYear();
    }

    @Test
    public void storedEntryShowsItsDetails() {
        LocalDate today = LocalDate.now();
        // Ten days after today's date forty years ago puts the birthday ten days ahead in the
        // yearly cycle, never today, so the wish panel stays hidden. The age comes out as 39
        // years, 11 months and some days.
        LocalDate birth = today.minusYears(40).plusDays(10);
        open("Nora", birth, "5550101");
        assertEquals("Nora", text(R.id.tvMDit_Name));
        assertEquals("5550101", text(R.id.tvMDit_Mobileno));
        assertEquals(activity.getString(R.string.date_of_birth), text(R.id.tvMDit_Category));
        assertEquals(describe(birth), text(R.id.tvMDit_Date));
        // Period.between splits the age into years, months and days, matching the screen's three
        // age fields.
        Period age = Period.between(birth, today);
        assertEquals(age.getYears() + "/" + age.getMonths() + "/" + age.getDays(),
                text(R.id.tvMDit_ARyear) + "/" + text(R.id.tvMDit_ARmonth) + "/" + text(R.id.tvMDit_ARday));
        // If this year's birthday is already past, the next one falls next year; otherwise it is
        // this year's. With the birth date used here, the next birthday is ten days away, so the
        // countdown reads 0 months and 10 days.
        LocalDate next = birth.withYear(today.getYear()).isBefore(today) ? birth.withYear(today.getYear() + 1) : birth.withYear(today.getYear());
        Period toNext = Period.between(today, next);
        assertEquals(toNext.getMonths() + "/" + toNext.getDays(), text(R.id.tvMDit_NBRmonth) + "/" + text(R.id.tvMDit_NBRday));
        assertEquals(next.getDayOfMonth() + "  " + next.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + "  " + next.getYear(),
                text(R.id.tvUC_DateOne));
        // The seventh upcoming date, six years after the one in tvUC_DateOne, should show that
        // birthday's weekday.
        assertEquals(next.plusYears(6).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH), text(R.id.tvUC_DaySeven));
        assertEquals(View.GONE, activity.findViewById(R.id.cvMDit_WishPanel).getVisibility());
    }

    @Test
    public void birthdayTodayShowsTheWishPanelUntilClosed() {
        // A birth date exactly 21 years ago falls on today, which makes the wish panel visible.
        open("Omar", LocalDate.now().minusYears(21), "5550102");
        View panel = activity.findViewById(R.id.cvMDit_WishPanel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Wish, Happy Birthday!", text(R.id.tvMDit_WishMessage));
        panel.performClick();
        // Tapping the panel starts an intent whose text greets the entry by name; only its opening
        // is compared.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi, Omar\n\nMany many happy returns"));
        // Closing hides the panel without leaving the screen.
        activity.findViewById(R.id.tvMDit_WishClose).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void callSmsAndShareUseTheEntry() {
        // 1 June 1992 was a Monday, which the share summary's opening checks.
        open("Pia", LocalDate.of(1992, 6, 1), "5550103");
        activity.findViewById(R.id.imgMDit_Call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial URI is expected with a 0 before the stored number, while the SMS URI uses the
        // number as stored.
        assertEquals("tel:05550103", call.getDataString());
        activity.findViewById(R.id.imgMDit_SMS).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:5550103", sms.getDataString());
        activity.findViewById(R.id.imgMDit_Share).performClick();
        String summary = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The summary lists labelled fields with each value on its own line, indented three
        // spaces; only the part up to the birth date is compared.
        assertTrue(summary.startsWith("Name :\n   Pia\nContact No :\n   5550103\nDate of Birth :\n   Monday,  1 June 1992"));
    }

    @Test
    public void entryWithoutNumberCannotBeCalled() {
        // An empty number shows a placeholder, refuses the call with a toast and starts no SMS
        // intent.
        open("Quinn", LocalDate.of(1992, 6, 1), "");
        assertEquals("No contact", text(R.id.tvMDit_Mobileno));
        activity.findViewById(R.id.imgMDit_Call).performClick();
        assertEquals("No contact number", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.imgMDit_SMS).performClick();
        // null means neither the call tap nor the SMS tap started any activity, since the queue
        // returns the oldest unread intent.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editUpdatesAndDeleteRemoves() {
        open("Rita", LocalDate.of(1980, 1, 20), "5550104");
        // The edit dialog comes pre-filled from the stored row; only the name and the day are
        // changed before saving.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.etds_name);
        assertEquals("Rita", name.getText().toString());
        name.setText("Rita Moreno");
        ((EditText) dialog.findViewById(R.id.etSD_dd)).setText("21");
        dialog.findViewById(R.id.btnds_save).performClick();
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Rita Moreno", text(R.id.tvMDit_Name));
        // Reading the database again checks what was stored, not just what the screen shows;
        // columns 1 and 2 are read as the name and the day.
        BirthdayDatabase db = new BirthdayDatabase(activity).open();
        Cursor cursor = db.getAllEntries();
        cursor.moveToFirst();
        assertEquals("Rita Moreno|21", cursor.getString(1) + "|" + cursor.getInt(2));
        cursor.close();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        // Delete asks for confirmation in a custom dialog, whose yes button is found by id.
        Button yes = ShadowDialog.getLatestDialog().findViewById(R.id.btnalertbox_yes);
        assertNotEquals(Color.WHITE, yes.getCurrentTextColor()); // the box is white
        yes.performClick();
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // After the delete the screen finishes and the table has no rows; the same db handle is
        // used for that check and then closed.
        assertTrue(activity.isFinishing());
        assertFalse(db.getAllEntries().moveToFirst());
        db.close();
    }
}
