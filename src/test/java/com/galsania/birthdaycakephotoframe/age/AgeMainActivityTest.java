/*
 * Tests AgeMainActivity's add-entry dialog, its entry list, its tabs and its options menu. open
 * builds the activity with an isNotification extra and drains the main looper. addWithFab clicks
 * the floating button, fills the newest dialog and presses save. Both helpers are reused by other
 * test classes. The tests check toasts, the adapter's rows, the FAB's visibility per tab and the
 * intents each menu item starts.
 */
package com.galsania.birthdaycakephotoframe.age;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galsania.birthdaycakephotoframe.R;
import com.galsania.birthdaycakephotoframe.age.notificationservice.SettingActivity;
import com.galsania.birthdaycakephotoframe.age.ui.AgeMainActivity;
import com.galsania.birthdaycakephotoframe.age.ui.SelectedMDetailsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgeMainActivityTest {
    public static AgeMainActivity open(boolean fromNotification) {
        AgeMainActivity activity = Robolectric.buildActivity(AgeMainActivity.class,
                new Intent().putExtra("isNotification", fromNotification)).setup().get();
        // Draining the main looper runs anything posted during setup before a test reads the
        // views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Fills the FAB's dialog and presses Save; returns the dialog. */
    static Dialog addWithFab(AgeMainActivity activity, String day, String month, String year, String name, String category) {
        activity.findViewById(R.id.fab).performClick();
        // The dialog opened by the FAB click is taken as the most recently shown one; even the
        // category field is filled as plain text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etSD_dd)).setText(day);
        ((EditText) dialog.findViewById(R.id.etSD_mm)).setText(month);
        ((EditText) dialog.findViewById(R.id.etSD_yyyy)).setText(year);
        ((EditText) dialog.findViewById(R.id.etds_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.spnds_category)).setText(category);
        // Pressing save runs the dialog's checks; callers read the toast or the error label to
        // learn the outcome.
        dialog.findViewById(R.id.btnds_save).performClick();
        return dialog;
    }

    @Test
    public void fabEntryAppearsInTheListAndOpensItsDetails() {
        AgeMainActivity activity = open(true);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Opening from a notification is expected to land on page 1.
        assertEquals(1, pager.getCurrentItem());
        Dialog dialog = addWithFab(activity, "07", "08", "1985", "Leo", "Birthday");
        // A successful save shows "Saved" and closes the dialog.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing());

        ListView list = activity.findViewById(R.id.lvEntries);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter builds the row directly, so its texts can be read without layout; the typed
        // "07" and "08" come back as "7 August".
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Leo", ((TextView) row.findViewById(R.id.tvRow_name)).getText().toString());
        assertEquals("Birthday: 7 August 1985", ((TextView) row.findViewById(R.id.tvRow_date)).getText().toString());
        // Clicking row 0 should start the details screen with the entry's database id, which is 1
        // for the first entry stored in this test.
        list.performItemClick(row, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectedMDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("itemId", 0));
    }

    @Test
    public void dialogRefusesMissingNameCategoryAndInvalidDate() {
        AgeMainActivity activity = open(true);
        // Each attempt opens a fresh dialog through the FAB, and the refusal reason is told apart
        // only by the latest toast.
        addWithFab(activity, "07", "08", "1985", "", "Birthday");
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast());
        addWithFab(activity, "07", "08", "1985", "Leo", "");
        assertEquals("Select category", ShadowToast.getTextOfLatestToast());
        // 30 February passes the empty-field checks but fails the date check, whose message goes
        // to the day/error label instead of a toast. None of the three attempts stores anything.
        Dialog dialog = addWithFab(activity, "30", "02", "1985", "Leo", "Birthday");
        TextView error = dialog.findViewById(R.id.tvSDDayOrError);
        assertEquals(activity.getString(R.string.invalid_date), error.getText().toString());
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvEntries)).getAdapter().getCount());
    }

    @Test
    public void fabShowsOnListAndHidesOnCalculation() {
        // Opened without the notification extra, the activity does not start on page 1, and the
        // FAB is hidden.
        AgeMainActivity activity = open(false);
        View fab = activity.findViewById(R.id.fab);
        assertEquals(View.GONE, fab.getVisibility());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        // The looper is drained after each tab change so that any posted page change completes
        // before visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, fab.getVisibility());
        tabs.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, fab.getVisibility());
    }

    @Test
    public void menuItemsStartWhatTheyName() {
        AgeMainActivity activity = open(false);
        // Menu handling is driven directly with RoboMenuItem, so no menu is inflated; each started
        // intent is taken off the queue before the next item.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate_it));
        // Rate it opens a market: URI for this package.
        assertEquals("market://details?id=com.galsania.birthdaycakephotoframe", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_about_us));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_exit));
        // Exit finishes the activity instead of starting anything.
        assertTrue(activity.isFinishing());
    }
}
