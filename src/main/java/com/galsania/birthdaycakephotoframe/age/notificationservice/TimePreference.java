/*
 * A dialog preference that edits a time of day with a TimePicker and stores it as an "H:M" string
 * with no zero padding, for example "9:5". On a confirmed dialog, it schedules the alarm through
 * MyScheduledReceiver and then persists the string if the change listener accepts it. The static
 * parse helpers split that string at the colon and are also used by the settings screen to format
 * summaries.
 */
package com.galsania.birthdaycakephotoframe.age.notificationservice;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

public class TimePreference extends DialogPreference {
    private TimePicker timePicker = null;
    private int hour = 0;
    private int minute = 0;
    private Context context;


    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setPositiveButtonText("Set");
        setNegativeButtonText("Cancel");

    }

    /**
     * Expects "H:M"; for "13:05" it returns 13, and parseMinute returns 5.
     */
    static int parseHour(String time) {
        String[] pieces = time.split(":");
        return (Integer.parseInt(pieces[0]));
    }

    static int parseMinute(String time) {
        String[] pieces = time.split(":");
        return (Integer.parseInt(pieces[1]));
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        // hour and minute come from onSetInitialValue or from the last confirmed dialog.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    @Override
    protected View onCreateDialogView() {

        timePicker = new TimePicker(getContext());
        return (timePicker);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
            String time = String.valueOf(hour) + ":" + String.valueOf(minute);
            MyScheduledReceiver myScheduledReceiver = new MyScheduledReceiver();
            // The alarm is set before callChangeListener, so it is scheduled even if a listener
            // rejects the new value.
            myScheduledReceiver.setAlarm(context, time);
            if (callChangeListener(time)) {
                // Persisting fires shared-preference listeners, which lets the settings screen
                // refresh its summary.
                persistString(time);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return (a.getString(index));
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String time = null;

        if (restoreValue) {
            if (defaultValue == null) {
                // With no XML default, the stored value is used, falling back to midnight.
                time = getPersistedString("00:00");
            } else {
                time = getPersistedString(defaultValue.toString());
            }
        } else {
            time = defaultValue.toString();
        }

        hour = parseHour(time);
        minute = parseMinute(time);
    }
}
