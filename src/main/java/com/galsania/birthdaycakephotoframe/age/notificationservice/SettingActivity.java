/*
 * Provides a settings screen for the daily notification. The activity adds SettingsFragment once,
 * and the fragment loads the user_setting XML. The fragment shows ON/OFF summaries for three
 * toggles and a 12-hour summary for the alarm time. When the NotiOnOff toggle flips, it schedules
 * or cancels the alarm through MyScheduledReceiver. The fragment registers as a shared-preference
 * listener in onCreate and unregisters in onDestroy; each change refreshes the summaries and
 * copies NotiOnOff into NotifiOnOff.
 */
package com.galsania.birthdaycakephotoframe.age.notificationservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.galsania.birthdaycakephotoframe.R;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // permitAll turns off every StrictMode thread check for the calling thread, so disk or
        // network work on it is not flagged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // A null bundle means first creation. On recreation the framework restores the existing
        // fragment, so adding another here would stack a second copy over android.R.id.content.
        if(savedInstanceState == null){
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content,new SettingsFragment())
                    .commit();
        }

    }
    // menu ki back devert krce
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The action bar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener{
        /**
         * Used only by AlarmToggleListener to set or cancel the alarm.
         */
        MyScheduledReceiver scheduledReceiver = new MyScheduledReceiver();
        SharedPreferences preferences;
        Context context;
        Preference notiPreference;
        Preference vibratePreference;
        Preference soundPreference;
        Preference alarmPreference;

        /**
         * A static helper that reads a boolean from the default preferences without needing a
         * fragment instance.
         */
        public static Boolean getDefaultBoolean(Context context, String key, boolean defaultValue){
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key,defaultValue);
        }

        /**
         * The three toggles default to true when no value is stored, so a fresh install shows ON
         * for each of them.
         */
        private void updateSummaries(){
            //Toggle
            if(preferences.getBoolean("NotiOnOff",true)){
                notiPreference.setSummary("ON");
            }else{
                notiPreference.setSummary("OFF");
            }

            if(preferences.getBoolean("VibrateOnOff",true)){
                vibratePreference.setSummary("ON");
            }else{
                vibratePreference.setSummary("OFF");
            }

            if(preferences.getBoolean("SoundOnOff",true)){
                soundPreference.setSummary("ON");
            }else{
                soundPreference.setSummary("OFF");
            }

            //time Preference
            String AMPM = " AM";
            String time = preferences.getString("alarm_time","00:00");
            // Only the minute is zero-padded; the hour is printed as an unpadded number.
            String timeMin = TimePreference.parseMinute(time) < 10 ? "0" + TimePreference.parseMinute(time) : "" + TimePreference.parseMinute(time);
            // Hour 0 becomes 12 AM, so "0:30" shows as "12:30 AM".
            if(TimePreference.parseHour(time) == 0){
                alarmPreference.setSummary("12:"+timeMin+AMPM);
            }else{
                if(TimePreference.parseHour(time) < 12){
                    AMPM = " AM";
                    alarmPreference.setSummary(TimePreference.parseHour(time)+":"+timeMin+AMPM);
                }else if(TimePreference.parseHour(time) == 12){
                    AMPM = " PM";
                    alarmPreference.setSummary(TimePreference.parseHour(time)+":"+timeMin+AMPM);
                }else{
                    if(TimePreference.parseHour(time) > 12) {
                        AMPM = " PM";
                        // For "13:05", the hour is 13 and the minute is 5, giving "1:05 PM".
                        alarmPreference.setSummary((TimePreference.parseHour(time) - 12) + ":" + timeMin + AMPM);
                    }
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            context = getActivity();
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The XML must be loaded before findPreference; each key below must match it, or the
            // lookup returns null.
            addPreferencesFromResource(R.xml.user_setting);

            notiPreference = findPreference("NotiOnOff");
            vibratePreference = findPreference("VibrateOnOff");
            soundPreference = findPreference("SoundOnOff");
            alarmPreference = findPreference("alarm_time");

            // Summaries are filled in before the listener is registered, so the first display does
            // not wait for a change.
            updateSummaries();

            // Only the notification toggle drives scheduling; time changes schedule the alarm
            // inside TimePreference itself.
            notiPreference.setOnPreferenceChangeListener(new AlarmToggleListener());

            preferences.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pairs with the registration in onCreate, so callbacks stop once the fragment is
            // gone.
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            updateSummaries();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = sp.edit();
            // Mirrors NotiOnOff under the NotifiOnOff key after every preference change,
            // defaulting to true.
            edit.putBoolean("NotifiOnOff",preferences.getBoolean("NotiOnOff",true));
            edit.commit();
        }

        class AlarmToggleListener implements Preference.OnPreferenceChangeListener{
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if((Boolean)o){
                    // Uses the stored time, or midnight ("00:00") when none has been saved yet.
                    scheduledReceiver.setAlarm(context,preferences.getString("alarm_time","00:00"));
                }else{
                    scheduledReceiver.cancelAlarm(context);
                }
                // Returning true lets the toggle persist its new value; false would keep the old
                // one.
                return true;
            }
        }
    }
}
