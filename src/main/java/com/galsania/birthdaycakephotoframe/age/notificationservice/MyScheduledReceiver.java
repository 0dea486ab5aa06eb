/*
 * Schedules a reminder that repeats once a day and, each time it fires, posts one notification for
 * the saved entries whose day and month match today. setAlarm and cancelAlarm build an equal
 * PendingIntent, so both refer to the same single alarm. onReceive reads the on/off, vibrate and
 * sound switches from the default shared preferences and reads every row of BirthdayDatabase. It
 * then builds a channel and notification that match those switches. The notification reopens
 * AgeMainActivity.
 */
package com.galsania.birthdaycakephotoframe.age.notificationservice;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.galsania.birthdaycakephotoframe.R;
import com.galsania.birthdaycakephotoframe.age.ui.AgeMainActivity;
import com.galsania.birthdaycakephotoframe.core.database.BirthdayDatabase;
import com.galsania.birthdaycakephotoframe.core.util.TodayDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The daily reminder: setAlarm schedules it at the time chosen in the settings, and each time it
 * fires, one notification names the saved entries whose day and month are today.
 */
public class MyScheduledReceiver extends BroadcastReceiver {
    /**
     * Base of the channel ids; onReceive adds a vibrate part and a sound part to it.
     */
    static final String CHANNEL_ID = "birthday_reminders";
    /**
     * A fixed id, so each day's notification replaces the previous one instead of adding another.
     */
    static final int NOTIFICATION_ID = 1;
    /**
     * Vibration pattern in milliseconds, alternating off and on: start at once, vibrate 400, pause
     * 200, vibrate 400.
     */
    private static final long[] VIBRATION = {0, 400, 200, 400};

    /** Schedules the daily alarm at "H:M", starting at the next such time from now. */
    public void setAlarm(Context context, String time) {
        // Starts from now and sets the hour and minute that TimePreference reads from time. For
        // example, "7:30" requested at 9:00 gives 7:30 today, which the check below then moves to
        // tomorrow.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, TimePreference.parseHour(time));
        calendar.set(Calendar.MINUTE, TimePreference.parseMinute(time));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Uses <= so that a time equal to now also goes to tomorrow and never fires at once.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // RTC_WAKEUP wakes the device. Calling this again replaces the earlier alarm, because
        // alarmIntent gives an equal PendingIntent.
        alarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    public void cancelAlarm(Context context) {
        // Matches the alarm that setAlarm set because alarmIntent is built with the same request
        // code and target.
        alarmManager(context).cancel(alarmIntent(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is true, so reminders are on until the user turns them off.
        if (!preferences.getBoolean("NotifiOnOff", true)) {
            return;
        }
        List<String> names = new ArrayList<>();
        TodayDate today = new TodayDate();
        BirthdayDatabase database = new BirthdayDatabase(context);
        database.open();
        Cursor cursor = database.getAllEntries();
        while (cursor.moveToNext()) {
            // Columns by position, as BirthdayDatabase lays them out: 2 day, 3 month, 1 name, 5
            // category. The year is not checked, so an entry matches every year.
            if (cursor.getInt(2) == today.getDay() && cursor.getInt(3) == today.getMonth()) {
                names.add(cursor.getString(1) + " (" + cursor.getString(5) + ")");
            }
        }
        cursor.close();
        database.close();
        // No notification is posted when nobody's day is today.
        if (names.isEmpty()) {
            return;
        }

        boolean vibrate = preferences.getBoolean("VibrateOnOff", true);
        boolean sound = preferences.getBoolean("SoundOnOff", true);
        // From Android 8 on, sound and vibration come from the channel and can't change once it
        // exists, so each combination of the two switches has a channel of its own.
        String channelId = CHANNEL_ID + (vibrate ? "_vibrate" : "_novibrate") + (sound ? "_sound" : "_silent");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8, and below that the builder settings
        // further down apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Birthday reminders" + (vibrate ? ", vibrate" : "") + (sound ? ", sound" : ""), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(vibrate);
            if (vibrate) {
                channel.setVibrationPattern(VIBRATION);
            }
            if (!sound) {
                channel.setSound(null, null); // a new channel plays the default notification sound
            }
            manager.createNotificationChannel(channel);
        }
        Intent open = new Intent(context, AgeMainActivity.class);
        open.putExtra("isNotification", true);
        // NEW_TASK is needed because the activity is started from a receiver context rather than
        // from an activity.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Today's birthdays")
                .setContentText(String.join(", ", names))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // These builder settings matter on devices without channels. From Android 8 the channel
        // settings above are used instead.
        if (vibrate) {
            builder.setVibrate(VIBRATION);
        }
        if (sound) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Explicit intent to this receiver with request code 0. Equal intents give the same
     * PendingIntent, which lets setAlarm replace the alarm and lets cancelAlarm remove it.
     */
    private static PendingIntent alarmIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, MyScheduledReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
