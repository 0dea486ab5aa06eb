/*
 * Robolectric tests for the birthday reminder: the settings screen's defaults and its on/off
 * toggle, the time preference that schedules a repeating alarm, and the receiver that posts a
 * notification for birthdays stored for today. Settings tests reach the fragment through the main
 * activity's menu, so the intent the app itself sends is used. Receiver tests first write rows
 * into the birthday database, then call onReceive directly. Results are read back from the shadow
 * alarm and notification managers.
 */
package com.galsania.birthdaycakephotoframe.age.notificationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.TimePicker;

import com.galsania.birthdaycakephotoframe.R;
import com.galsania.birthdaycakephotoframe.age.AgeMainActivityTest;
import com.galsania.birthdaycakephotoframe.age.ui.AgeMainActivity;
import com.galsania.birthdaycakephotoframe.core.database.BirthdayDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Shadow of the platform alarm manager, which records alarms that are set or cancelled, so
     * tests can count and inspect them without waiting for them to fire.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Opens the main activity, selects the settings menu item, and builds SettingActivity from the
     * intent the main activity started. Idling the main looper lets pending fragment work run
     * before the fragment is looked up in the content container.
     */
    private SettingActivity.SettingsFragment openSettings() {
        AgeMainActivity main = AgeMainActivityTest.open(false);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return (SettingActivity.SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void settingsShowDefaultsAndTheToggleSchedulesOrCancels() {
        SettingActivity.SettingsFragment fragment = openSettings();
        // The four summaries are joined with spaces so one assertion covers every default:
        // notifications, vibration and sound on, and the reminder time at midnight.
        assertEquals("ON ON ON 12:00 AM", fragment.findPreference("NotiOnOff").getSummary() + " " + fragment.findPreference("VibrateOnOff").getSummary()
                + " " + fragment.findPreference("SoundOnOff").getSummary() + " " + fragment.findPreference("alarm_time").getSummary());
        SwitchPreference toggle = (SwitchPreference) fragment.findPreference("NotiOnOff");
        // Calls the change listener directly, as a user toggle would; turning notifications on
        // must leave exactly one scheduled alarm.
        toggle.getOnPreferenceChangeListener().onPreferenceChange(toggle, true);
        assertEquals(1, alarms().getScheduledAlarms().size());
        toggle.getOnPreferenceChangeListener().onPreferenceChange(toggle, false);
        // Invoking the listener alone does not change the switch's stored value, so setChecked is
        // called to store false after turning the alarm off.
        toggle.setChecked(false);
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertEquals("OFF", toggle.getSummary());
        // The stored flag is read under the key NotifiOnOff, the same key the receiver test sets
        // to suppress notifications, with a default of true so the assertion fails if nothing was
        // written.
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("NotifiOnOff", true));
    }

    @Test
    public void timeSetInThePreferenceSchedulesTheDailyAlarm() {
        SettingActivity.SettingsFragment fragment = openSettings();
        TimePreference time = (TimePreference) fragment.findPreference("alarm_time");
        // Runs the dialog steps by hand: create the picker view, bind it to the stored time, set
        // 15:07, then close with a positive result so the time is kept and the alarm rescheduled.
        View view = time.onCreateDialogView();
        time.onBindDialogView(view);
        ((TimePicker) view).setHour(15);
        ((TimePicker) view).setMinute(7);
        time.onDialogClosed(true);
        // 15:07 is shown in twelve-hour form.
        assertEquals("3:07 PM", time.getSummary());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The alarm fires at 15:07:00 local time with seconds zeroed. The next check requires it
        // to be in the future, so once 15:07 has passed today it must be tomorrow. The interval
        // check makes it repeat every day.
        assertEquals("15:7:0", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Inserts a birthday with year 1990, category Birthday, an empty mobile number and no photo,
     * opening and closing the database for each row.
     */
    private void store(String name, int day, int month) {
        BirthdayDatabase db = new BirthdayDatabase(app).open();
        db.insertEntry(name, day, month, 1990, "Birthday", "", null);
        db.close();
    }

    @Test
    public void alarmNotifiesAboutTodaysBirthdaysAndOpensTheList() {
        Calendar today = Calendar.getInstance();
        // Calendar months start at zero, so one is added to store the month as 1 to 12, matching
        // the month values in the database test.
        store("Sara", today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1);
        // Tom's birthday is tomorrow, so a notification text holding only Sara shows that just
        // today's birthdays are listed, as the name followed by the category in brackets.
        today.add(Calendar.DAY_OF_MONTH, 1);
        store("Tom", today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1);
        new MyScheduledReceiver().onReceive(app, new Intent());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Sara (Birthday)", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must open the main activity with isNotification set to true.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AgeMainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isNotification", false));
        NotificationChannel channel = notifications().getNotificationChannel(notification.getChannelId());
        assertTrue(channel.shouldVibrate());
        assertNotNull(channel.getSound());

        // commit writes synchronously, so the next onReceive sees vibration and sound switched
        // off. The channel is looked up again from the new notification, so the check applies to
        // whichever channel that notification was posted on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("VibrateOnOff", false).putBoolean("SoundOnOff", false).commit();
        new MyScheduledReceiver().onReceive(app, new Intent());
        notification = shadowOf(notifications()).getAllNotifications().get(0);
        channel = notifications().getNotificationChannel(notification.getChannelId());
        assertFalse(channel.shouldVibrate());
        assertNull(channel.getSound());
    }

    @Test
    public void noNotificationWhenTurnedOffOrNoBirthdayToday() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        store("Tom", tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.MONTH) + 1);
        new MyScheduledReceiver().onReceive(app, new Intent());
        // Only a birthday tomorrow is stored, so nothing is posted.
        assertEquals(0, shadowOf(notifications()).size());

        Calendar today = Calendar.getInstance();
        store("Sara", today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1);
        // Sara's birthday today is now stored, so the absence of a notification comes from the
        // flag alone.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("NotifiOnOff", false).commit();
        new MyScheduledReceiver().onReceive(app, new Intent());
        assertEquals(0, shadowOf(notifications()).size());
    }
}
