/*
 * Drives an age and date-difference calculator screen with two day/month/year rows: a "from" row
 * that starts at today and a "to" row that starts empty. Text watchers pad, clamp and advance
 * focus as the user types, and calendar buttons fill either row through a shared date picker. On
 * Calculate, both dates go to AgeCalculator and AgeDifference, whose results fill the age split,
 * next-birthday counts and per-unit totals. Date state lives in static fields, so the static
 * DatePickerFragment can read its starting date and write the chosen one back into the same
 * EditTexts. When the from date equals today, a calculation also lists seven upcoming occurrences
 * of the to date and opens a dialog that stores that date, with a name, category, phone text and
 * photo, through BirthdayDatabase.
 */
package com.galsania.birthdaycakephotoframe.calculation;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galsania.birthdaycakephotoframe.R;
import com.galsania.birthdaycakephotoframe.age.ui.AgeMainActivity;
import com.galsania.birthdaycakephotoframe.core.model.BirthdayEntry;
import com.galsania.birthdaycakephotoframe.core.database.BirthdayDatabase;
import com.galsania.birthdaycakephotoframe.core.util.AgeCalculator;
import com.galsania.birthdaycakephotoframe.core.util.AgeDifference;
import com.galsania.birthdaycakephotoframe.core.util.AppUtils;
import com.galsania.birthdaycakephotoframe.core.util.DateValidator;
import com.galsania.birthdaycakephotoframe.core.util.MonthName;
import com.galsania.birthdaycakephotoframe.core.util.TodayDate;
import com.theartofdev.edmodo.cropper.CropImage;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;

/**
 * onCreateView binds every view reference held here. The listener and watcher classes below are
 * non-static inner classes so they can reach those views and the helper methods;
 * DatePickerFragment is the only nested class that sees nothing but the static fields.
 */
public class CalculationFragment extends Fragment {

    /**
     * Selects which row DatePickerFragment writes into: 1 for the from fields and 2 for the to
     * fields; any other value makes onDateSet change nothing. The calendar-button listeners set it
     * just before the picker is shown.
     */
    private static int pickerMode;

    /**
     * Date held by the save dialog. It is copied from the to date each time the dialog opens and
     * overwritten by the dialog's own calendar picker. A zero in any part makes the dialog open
     * with empty date fields and focus on the day.
     */
    private static int birthDay, birthMonth, birthYear;

    /**
     * Last known from and to dates as day, month 1-12 and year. onCreateView sets all six to
     * today, and a picker or a valid Calculate overwrites them. Typing alone does not change them,
     * so the calendar buttons fall back to these values whenever their fields do not hold a valid
     * date.
     */
    private static int fromDay, fromMonth, fromYear, toDay, toMonth, toYear;
    /**
     * Parent view group passed to onCreateView; its window token is used to hide the keyboard once
     * the to year has four digits.
     */
    private ViewGroup container;
    /**
     * Keyboard service, fetched in onCreateView. It hides the soft keyboard after a four-digit to
     * year and after a ten-character phone entry in the save dialog.
     */
    private InputMethodManager inputManager;
    /**
     * Takes focus when the to year is complete and after the to picker opens, so the next action
     * lands on Calculate.
     */
    private Button calculateButton;
    /**
     * upcomingHolder wraps the seven upcoming dates and nextBirthdayHolder the next-birthday
     * counts. Both are hidden once a valid from date other than today is entered or calculated,
     * and clearResults also hides upcomingHolder.
     */
    private LinearLayout upcomingHolder, nextBirthdayHolder;
    /**
     * fromResult and toResult show each row's getDayName text or a red invalid-date message. The
     * ageResult views show the year/month/day split, the age* views the totals per unit, and the
     * upcoming views the seven dates beside their getDayName text.
     */
    private TextView toResult, fromResult, ageHeading, ageResultDay, ageResultYear,
            ageResultMonth, nextBirthdayDayCount, nextBirthdayMonthCount, ageYears,
            ageMonths, ageWeeks, ageDays, ageHours, ageMinutes, ageSeconds, upcomingDateOne,
            upcomingDateTwo, upcomingDateThree, upcomingDateFour, upcomingDateFive,
            upcomingDateSix, upcomingDateSeven, upcomingDayOne, upcomingDayTwo, upcomingDayThree,
            upcomingDayFour, upcomingDayFive, upcomingDaySix, upcomingDaySeven;
    /**
     * Created and given its first load in onCreateView; showInterstitialAd shows it only after a
     * load has finished.
     */
    private InterstitialAd interstitialAd;
    /**
     * Photo view of the save dialog most recently built. It is static so setProfilePhoto can reach
     * it without an instance, and showSaveDialog reassigns it each time it builds a new dialog.
     */
    private static CircleImageView profileImage;
    /**
     * Choices offered by the save dialog's category spinner; the chosen text is stored as the
     * entry's category string.
     */
    private static String[] categories = {"Birthday", "Anniversary"};
    /**
     * The six date fields. They are static because DatePickerFragment, a static nested class,
     * writes the picked date straight into them.
     */
    private static EditText fromDayField, fromMonthField, fromYearField, toDayField, toMonthField, toYearField;
    /**
     * Replaced by a new TodayDate each time the code compares against the current date, rather
     * than reused from onCreateView.
     */
    private TodayDate today;
    /**
     * Context captured in onCreateView. It builds the save dialog, its spinner adapter, its date
     * picker and the toast-style messages from AppUtils.
     */
    private static android.content.Context appContext;
    /**
     * pickerDay, pickerMonth and pickerYear hold the picker's starting date, with the month as
     * 1-12. A calendar-button listener writes them right before show(), and onCreateDialog
     * converts the month to the picker's zero-based index.
     */
    private static int pickerDay;
    private static int pickerMonth;
    private static int pickerYear;
    /**
     * True once setProfilePhoto has put a picked image in the save dialog. It decides whether
     * tapping the photo offers change and remove, and Save passes it to AppUtils.getImageBytes.
     * Photo removal and each valid calculation reset it to false.
     */
    private static Boolean photoSet = false;


    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        /**
         * Builds the picker from the values the calendar-button listener stored just before
         * show(), with this fragment as the listener, so onDateSet below receives the user's
         * choice.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // the picker takes a zero-based month
            return new DatePickerDialog(getActivity(),
                    this, pickerYear, pickerMonth - 1, pickerDay);
        }

        /**
         * The picker reports a zero-based month, so month + 1 is stored: index 0 becomes 1 and
         * shows as "01". Writing into the fields fires their text watchers, which clear the
         * results and refresh that row's getDayName line.
         */
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {

            // Two-digit day and month text, e.g. 7 written as "07", matches the shape of typed
            // input; the year is written unpadded.
            DecimalFormat dateFormat = new DecimalFormat("00");

            // pickerMode decides the target row; the listener that opened this dialog set it.
            if (pickerMode == 1) {
                fromDay = day;
                fromMonth = month + 1;
                fromYear = year;
                fromDayField.setText("" + dateFormat.format(fromDay));
                fromMonthField.setText("" + dateFormat.format(fromMonth));
                fromYearField.setText(year + "");
            }
            else if (pickerMode == 2) {

                toDay = day;
                toMonth = month + 1;
                toYear = year;
                toDayField.setText("" + dateFormat.format(toDay));
                toMonthField.setText("" + dateFormat.format(toMonth));
                toYearField.setText(year + "");
            }
        }
    }

    /**
     * Clears the to row and puts today back into the from row, returning the screen to its
     * starting layout with the age heading and next-birthday block visible.
     */
    class ResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            toDayField.setText("");
            toMonthField.setText("");
            toYearField.setText("");
            toDayField.requestFocus();

            // A fresh TodayDate, so the reset uses the current date rather than the one read in
            // onCreateView.
            today = new TodayDate();
            fromDay = today.getDay();
            fromMonth = today.getMonth();
            fromYear = today.getYear();

            DecimalFormat dateFormat = new DecimalFormat("00");
            // The day is written without padding. The from-day watcher then pads a single digit
            // above 3, e.g. "5" becomes "05", while 1-3 stay as one digit.
            fromDayField.setText("" + fromDay);
            fromMonthField.setText("" + dateFormat.format(fromMonth));
            fromYearField.setText("" + fromYear);
            // Each setText above already fired watchers that clear results. The heading and
            // next-birthday block are then forced back to age mode, because the from row now holds
            // today.
            clearResults();
            nextBirthdayHolder.setVisibility(View.VISIBLE);
            ageHeading.setText(R.string.age);
        }
    }

    /**
     * Shows the ad first, then validates the from row and then the to row. Only when both pass are
     * the fields parsed into the static dates and the results filled; otherwise the failing row
     * gets the error.
     */
    class CalculateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showInterstitialAd();
            // "0" + text turns an empty field into "0", so parseInt returns 0 instead of throwing.
            // The checks then require a day and month of at least 1 and a year of at least 1000
            // before DateValidator gets the raw strings.
            if (Integer.parseInt("0" + fromDayField.getText().toString()) >= 1
                    && Integer.parseInt("0" + fromMonthField.getText().toString()) >= 1
                    && Integer.parseInt("0" + fromYearField.getText().toString()) >= 1000
                    && new DateValidator(fromDayField.getText().toString(),
                    fromMonthField.getText().toString(),
                    fromYearField.getText().toString()).isValid()) {
                    if (Integer.parseInt("0" + toDayField.getText().toString()) >= 1
                            && Integer.parseInt("0" + toMonthField.getText().toString()) >= 1
                            && Integer.parseInt("0" + toYearField.getText().toString()) >= 1000
                            && new DateValidator(toDayField.getText().toString(),
                            toMonthField.getText().toString(),
                            toYearField.getText().toString()).isValid()) {

                        // The dates are parsed again here rather than read from the statics,
                        // because typing changes only the fields and leaves the statics at their
                        // last picked or calculated value.
                        fromDay = Integer.parseInt("0" + fromDayField
                                .getText().toString());
                        fromMonth = Integer.parseInt("0" + fromMonthField.getText()
                                .toString());
                        fromYear = Integer.parseInt("0" + fromYearField
                                .getText().toString());

                        toDay = Integer.parseInt("0"
                                + toDayField.getText().toString());
                        toMonth = Integer.parseInt("0" + toMonthField.getText()
                                .toString());
                        toYear = Integer.parseInt("0" + toYearField
                                .getText().toString());

                        // Each row's line shows AgeDifference.getDayName for its date in the
                        // primary colour, replacing any earlier red invalid-date text.
                        fromResult.setText(new AgeDifference(fromDay, fromMonth,
                                fromYear).getDayName());
                        fromResult.setTextColor(getResources().getColor(R.color.colorPrimary));

                        toResult.setText(new AgeDifference(toDay, toMonth,
                                toYear).getDayName());
                        toResult.setTextColor(getResources().getColor(R.color.colorPrimary));

                        // AgeCalculator takes the from date first and the to date second. The save
                        // step uses the same order, passing today first and the stored date
                        // second.
                        AgeCalculator calculator = new AgeCalculator(fromYear, fromMonth,
                                fromDay, toYear, toMonth, toDay);

                        // The year/month/day split and the next-birthday months and days are
                        // written straight from the calculator getters, without padding.
                        ageResultYear.setText("" + calculator.getYears());
                        ageResultMonth.setText("" + calculator.getMonths());
                        ageResultDay.setText("" + calculator.getDays());

                        nextBirthdayMonthCount.setText("" + calculator.getNextBirthdayMonths() + "");
                        nextBirthdayDayCount.setText("" + calculator.getNextBirthdayDays() + "");

                        // Each total view gets one getter, giving the span expressed in that
                        // single unit.
                        ageYears.setText("" + calculator.getTotalYears());
                        ageMonths.setText("" + calculator.getTotalMonths());
                        ageWeeks.setText("" + calculator.getTotalWeeks());
                        ageDays.setText("" + calculator.getTotalDays());
                        ageHours.setText("" + calculator.getTotalHours());
                        ageMinutes.setText("" + calculator.getTotalMinutes());
                        ageSeconds.setText("" + calculator.getTotalSeconds());

                        // Runs after the results are written. When the from date is today, it
                        // fills the upcoming list and opens the save dialog; otherwise it hides
                        // both extra blocks and switches to the difference heading.
                        updateUpcoming();
                        // Cleared after updateUpcoming, so photoSet is false once a calculation
                        // completes, whether or not a save dialog was opened.
                        photoSet = false;
                    }
                    else {
                        // Invalid to date: the message goes under the to row, focus returns to its
                        // day field, every result is zeroed and the upcoming block is hidden, so
                        // no earlier numbers stay on screen.
                        toResult.setText(R.string.invalid_date);
                        toResult.setTextColor(getResources().getColor(R.color.colorRed));
                        toDayField.requestFocus();

                        ageResultDay.setText("00");
                        ageResultMonth.setText("00");
                        ageResultYear.setText("00");
                        nextBirthdayDayCount.setText("00");
                        nextBirthdayMonthCount.setText("00");
                        ageYears.setText("0");
                        ageMonths.setText("0");
                        ageWeeks.setText("0");
                        ageDays.setText("0");
                        ageHours.setText("0");
                        ageMinutes.setText("0");
                        ageSeconds.setText("0");
                        upcomingHolder.setVisibility(View.GONE);
                    }
            }
            else {
                // Invalid from date: the same clearing as the to branch, with the message and
                // focus on the from row. The to row is not checked at all in this case.
                fromResult.setText(R.string.invalid_date);
                fromResult.setTextColor(getResources().getColor(R.color.colorRed));
                fromDayField.requestFocus();

                ageResultDay.setText("00");
                ageResultMonth.setText("00");
                ageResultYear.setText("00");
                nextBirthdayDayCount.setText("00");
                nextBirthdayMonthCount.setText("00");
                ageYears.setText("0");
                ageMonths.setText("0");
                ageWeeks.setText("0");
                ageDays.setText("0");
                ageHours.setText("0");
                ageMinutes.setText("0");
                ageSeconds.setText("0");
                upcomingHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the picker on the date typed in the from row when that date is valid, otherwise on the
     * stored from date, and sets mode 1 so the chosen date lands in the from fields.
     */
    class FromDateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            int dayFromField, monthFromField, yearFromField;

            // Same validity test as Calculate, written as > 0 and > 999 instead of >= 1 and >=
            // 1000.
            if (Integer.parseInt("0" + fromDayField.getText().toString()) > 0
                    && Integer.parseInt("0"
                    + fromMonthField.getText().toString()) > 0
                    && Integer.parseInt("0"
                    + fromYearField.getText().toString()) > 999
                    && new DateValidator(fromDayField.getText().toString(),
                    fromMonthField.getText().toString(),
                    fromYearField.getText().toString()).isValid()) {

                dayFromField = Integer.parseInt("0" + fromDayField
                        .getText().toString());
                monthFromField = Integer
                        .parseInt("0" + fromMonthField.getText()
                                .toString());
                yearFromField = Integer.parseInt("0" + fromYearField
                        .getText().toString());
            }
            else {
                // Fallback for empty or invalid fields. These statics start at today and change
                // only through a picker or a valid Calculate.
                dayFromField = fromDay;
                monthFromField = fromMonth;
                yearFromField = fromYear;
            }

            // These statics must be set before show(), because onCreateDialog reads them when the
            // dialog is built.
            pickerMode = 1;
            pickerDay = dayFromField;
            pickerMonth = monthFromField;
            pickerYear = yearFromField;

            DatePickerFragment newFragment = new DatePickerFragment();
            // Both rows show the picker under the same tag "DatePicker"; only pickerMode tells the
            // two uses apart.
            newFragment.show(getFragmentManager(), "DatePicker");

        }
    }

    /**
     * Counterpart of FromDateClickListener for the to row, using mode 2. It falls back to the to
     * statics, which start at today even though the to fields start empty, and then moves focus to
     * Calculate.
     */
    class ToDateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int dayToField, monthToField, yearToField;
            if (Integer.parseInt("0" + toDayField.getText().toString()) > 0
                    && Integer.parseInt("0"
                    + toMonthField.getText().toString()) > 0
                    && Integer.parseInt("0"
                    + toYearField.getText().toString()) > 999
                    && new DateValidator(toDayField.getText().toString(),
                    toMonthField.getText().toString(), toYearField
                    .getText().toString()).isValid()) {

                dayToField = Integer.parseInt("0" + toDayField.getText()
                        .toString());
                monthToField = Integer.parseInt("0"
                        + toMonthField.getText().toString());
                yearToField = Integer.parseInt("0" + toYearField
                        .getText().toString());
            }
            else {
                dayToField = toDay;
                monthToField = toMonth;
                yearToField = toYear;
            }

            pickerMode = 2;
            pickerDay = dayToField;
            pickerMonth = monthToField;
            pickerYear = yearToField;

            DatePickerFragment newFragment = new DatePickerFragment();
            newFragment.show(getFragmentManager(), "DatePicker");
            calculateButton.requestFocus();
        }
    }

    /**
     * Keeps the from day to at most two digits within 1-31 and moves focus on. Any edit first
     * blanks the row's line and all results, a second digit sends focus to the month, and
     * afterTextChanged pads or clamps before refreshing the from line.
     */
    class FromDayWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Runs before every change, so stale results disappear as soon as the date starts
            // changing, even if the edit leaves it invalid.
            fromResult.setText("");
            fromResult.setTextColor(getResources().getColor(R.color.colorText));
            clearResults();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Also fires for the padded text written by afterTextChanged, so a padded single digit
            // moves focus to the month as well.
            if (fromDayField.getText().toString().length() == 2)
                fromMonthField.requestFocus();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A single digit from 4 to 9 cannot start a valid two-digit day, so it is padded:
            // typing "5" becomes "05". That setText re-enters this watcher; the second pass sees
            // two digits no greater than 31 and changes nothing, so the nesting stops after one
            // level. Digits 0 to 3 wait for a second digit.
            if (fromDayField.getText().toString().length() == 1) {
                if (Integer.parseInt(fromDayField.getText()
                        .toString()) > 3) {
                    fromDayField.setText("0"
                            + fromDayField.getText()
                            .toString());
                }
            }
            else {
                // Two digits above 31 are clamped, e.g. "45" becomes "31". The "0" prefix parses
                // an emptied field as 0, which is left alone.
                if (Integer.parseInt("0" + fromDayField.getText().toString()) > 31)
                    fromDayField.setText("31");
            }
            // Runs on every pass, including the nested pass from a padding or clamping setText.
            updateFromResult();
        }
    }

    /**
     * Month counterpart of FromDayWatcher, with the same clearing before each change; a complete
     * month moves focus to the from year.
     */
    class FromMonthWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            fromResult.setText("");
            fromResult.setTextColor(getResources().getColor(R.color.colorText));
            clearResults();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (fromMonthField.getText().toString().length() == 2)
                fromYearField.requestFocus();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A single 2 to 9 is padded to "02" through "09", while "1" waits because 10-12 may
            // follow. Two digits above 12 clamp to 12, e.g. "15" becomes "12"; "00" passes through
            // and later fails validation.
            if (fromMonthField.getText().toString().length() == 1) {
                if (Integer.parseInt(fromMonthField.getText()
                        .toString()) > 1) {
                    fromMonthField
                            .setText("0"
                                    + fromMonthField
                                    .getText().toString());
                }
            }
            else {
                if (Integer.parseInt("0" + fromMonthField.getText().toString()) > 12)
                    fromMonthField.setText("12");
            }
            updateFromResult();
        }
    }

    /**
     * The year gets no padding or clamping; a fourth digit moves focus to the to day, handing
     * input from the from row to the to row.
     */
    class FromYearWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            fromResult.setText("");
            fromResult.setTextColor(getResources().getColor(R.color.colorText));
            clearResults();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (fromYearField.getText().toString().length() == 4)
                toDayField.requestFocus();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Refreshes the from line on each keystroke. While the year is below 1000, the check
            // fails and the line is blanked.
            updateFromResult();
        }
    }

    /**
     * Same rules as FromDayWatcher applied to the to row: clears the to line and results, pads
     * 4-9, clamps above 31, moves focus to the to month and refreshes the to line.
     */
    class ToDayWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            toResult.setText("");
            toResult.setTextColor(getResources().getColor(R.color.colorText));
            clearResults();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (toDayField.getText().toString().length() == 2)
                toMonthField.requestFocus();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing "9" becomes "09", which then moves focus to the to month through
            // onTextChanged.
            if (toDayField.getText().toString().length() == 1) {
                if (Integer.parseInt(toDayField.getText().toString()) > 3) {
                    toDayField.setText("0"
                            + toDayField.getText().toString());
                }
            }
            else {
                if (Integer.parseInt("0" + toDayField.getText().toString()) > 31)
                    toDayField.setText("31");
            }
            updateToResult();
        }
    }

    /**
     * Same rules as FromMonthWatcher applied to the to row, moving focus to the to year once two
     * digits are present.
     */
    class ToMonthWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            toResult.setText("");
            toResult.setTextColor(getResources().getColor(R.color.colorText));
            clearResults();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (toMonthField.getText().toString().length() == 2)
                toYearField.requestFocus();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: "3" becomes "03" and "14" becomes "12"; a lone "1" stays until a second
            // digit or another field is used.
            if (toMonthField.getText().toString().length() == 1) {
                if (Integer.parseInt(toMonthField.getText().toString()) > 1) {
                    toMonthField.setText("0"
                            + toMonthField.getText().toString());
                }
            }
            else {
                if (Integer.parseInt("0" + toMonthField.getText().toString()) > 12)
                    toMonthField.setText("12");
            }
            updateToResult();
        }
    }

    /**
     * Each time the fragment starts, focus returns to the to day field, so typing goes into the
     * empty to row while the from row keeps today.
     */
    @Override
    public void onStart() {
        super.onStart();
        toDayField.requestFocus();
    }

    /**
     * Builds and shows a dialog that saves the to date as an entry, with date fields, name, phone
     * text, a category spinner and a photo. The dialog's own watchers and calendar picker keep its
     * date tidy and show its getDayName line. Save validates date, name and category before
     * inserting through BirthdayDatabase. Each call creates a new dialog and re-points the static
     * profileImage at it.
     */
    private void showSaveDialog() {
        LayoutInflater li = LayoutInflater.from(appContext);
        View dialogView = li.inflate(R.layout.dialogbox_savetolist, null);
        TextView tvDOBorError = (TextView) dialogView.findViewById(R.id.tvSDDayOrError);
        EditText etDD = (EditText) dialogView.findViewById(R.id.etSD_dd);
        EditText etMM = (EditText) dialogView.findViewById(R.id.etSD_mm);
        EditText etYYYY = (EditText) dialogView.findViewById(R.id.etSD_yyyy);
        LinearLayout llCalendarButton = (LinearLayout) dialogView.findViewById(R.id.llSD_CalendarButton);
        final EditText etDS_name = (EditText) dialogView.findViewById(R.id.etds_name);
        final EditText etDS_mobileno = (EditText) dialogView.findViewById(R.id.etds_mobileno);
        TextView tvdiscard = (TextView) dialogView.findViewById(R.id.tvds_discard);
        profileImage = (CircleImageView) dialogView.findViewById(R.id.imgds_profile);
        final MaterialBetterSpinner spnDS_category = (MaterialBetterSpinner) dialogView.findViewById(R.id.spnds_category);
        Button btnDS_Save = (Button) dialogView.findViewById(R.id.btnds_save);

        // Gives the discard text and the calendar button a touch highlight from the theme.
        // tvdiscard receives the bordered selectableItemBackground before the Lollipop branch
        // re-resolves outValue to the borderless variant, so on newer systems only the calendar
        // button ends up borderless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(
                    android.R.attr.selectableItemBackground, outValue, true);
            tvdiscard.setClickable(true);
            tvdiscard.setBackgroundResource(outValue.resourceId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getContext().getTheme().resolveAttribute(
                        android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            }
            llCalendarButton.setClickable(true);

            llCalendarButton.setBackgroundResource(outValue.resourceId);
        }

        // Resets the shared photo bitmap to the default image, so a photo picked for an earlier
        // dialog is not carried into this one.
        AgeMainActivity.profileBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.mnoimg)).getBitmap();
        profileImage.setImageBitmap(AgeMainActivity.profileBitmap);

        // The dialog starts from the to date, which the rest of the screen treats as the birth
        // date.
        birthDay = toDay;
        birthMonth = toMonth;
        birthYear = toYear;

        tvDOBorError.setText("");
        tvDOBorError.setTextColor(getResources().getColor(R.color.colorText));

        // With any zero part, the fields start empty and focus goes to the day; otherwise the
        // padded date is shown and focus moves to the name.
        if (birthDay == 0 || birthMonth == 0 || birthYear == 0) {
            etDD.setText("");
            etMM.setText("");
            etYYYY.setText("");
            etDD.requestFocus();
        }
        else {
            DecimalFormat dateFormat = new DecimalFormat("00");
            etDD.setText("" + dateFormat.format(birthDay));
            etMM.setText("" + dateFormat.format(birthMonth));
            etYYYY.setText("" + birthYear);
            etDS_name.requestFocus();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(appContext,
                android.R.layout.simple_spinner_dropdown_item, categories);

        spnDS_category.setAdapter(adapter);

        // Built on appContext. dialog is declared final so the Save and discard listeners below
        // can dismiss it.
        final AlertDialog.Builder b = new AlertDialog.Builder(appContext);
            b.setView(dialogView);
            b.setCancelable(true);
            final AlertDialog dialog = b.create();

            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            // Set here whenever the dialog opens; nothing in this class clears it.
            AgeMainActivity.saveDialogShown = true;

            // The watchers are attached only after this point, so the prefilled date gets its
            // getDayName line from this one-off check rather than from a watcher.
            if (Integer.parseInt("0" + etDD.getText().toString()) > 0
                    && Integer.parseInt("0"
                    + etMM.getText().toString()) > 0
                    && Integer.parseInt("0"
                    + etYYYY.getText().toString()) > 999
                    && new DateValidator(etDD.getText().toString(),
                    etMM.getText().toString(), etYYYY
                    .getText().toString()).isValid()) {

                tvDOBorError
                        .setText(new AgeDifference(
                                Integer.parseInt("0" + etDD.getText()
                                        .toString().trim()),
                                Integer.parseInt("0" + etMM.getText()
                                        .toString().trim()),
                                Integer.parseInt("0" + etYYYY
                                        .getText().toString().trim()))
                                .getDayName());
                tvDOBorError.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            else {
                tvDOBorError.setText("");
                tvDOBorError.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            // With a photo set, tapping offers change or remove; without one, it goes straight to
            // the image picker. startPickImageActivity is started on the activity, so the picked
            // image comes back to the activity rather than to this fragment.
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (photoSet) {
                        final CharSequence[] options = {"Change Photo", "Remove Photo"};
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Profile Photo!");
                        builder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // Options are matched by their text, so renaming an entry in the
                                // array above needs the same change here.
                                if (options[i].equals("Change Photo")) {
                                    CropImage.startPickImageActivity(getActivity());
                                }
                                else if (options[i].equals("Remove Photo")) {
                                    showPhotoDialog(REQUEST_REMOVE_PHOTO);
                                }
                            }
                        });
                        builder.show();
                    }
                    else {
                        CropImage.startPickImageActivity(getActivity());
                    }
                }
            });

            // Dialog day watcher with the same padding, clamping and focus move as the screen's
            // day watchers. After every change it rechecks the whole dialog date and shows or
            // blanks its getDayName line.
            etDD.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (etDD.getText().toString().length() == 2)
                        etMM.requestFocus();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                    tvDOBorError.setText("");
                    tvDOBorError.setTextColor(getResources().getColor(R.color.colorText));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (etDD.getText().toString().length() == 1) {
                        if (Integer.parseInt(etDD.getText().toString()) > 3) {
                            etDD.setText("0" + etDD.getText().toString());
                        }
                    }
                    else {
                        if (Integer.parseInt("0" + etDD.getText().toString()) > 31)
                            etDD.setText("31");
                    }

                    if (Integer.parseInt("0" + etDD.getText().toString()) > 0
                            && Integer.parseInt("0"
                            + etMM.getText().toString()) > 0
                            && Integer.parseInt("0"
                            + etYYYY.getText().toString()) > 999
                            && new DateValidator(etDD.getText().toString(),
                            etMM.getText().toString(), etYYYY
                            .getText().toString()).isValid()) {

                        tvDOBorError
                                .setText(new AgeDifference(
                                        Integer.parseInt("0" + etDD.getText()
                                                .toString().trim()),
                                        Integer.parseInt("0" + etMM.getText()
                                                .toString().trim()),
                                        Integer.parseInt("0" + etYYYY
                                                .getText().toString().trim()))
                                        .getDayName());
                        tvDOBorError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    else {
                        tvDOBorError.setText("");
                        tvDOBorError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                }
            });

            // Dialog month watcher: "2"-"9" become "02"-"09" and values above 12 become "12", then
            // the whole date is rechecked as in the day watcher.
            etMM.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (etMM.getText().toString().length() == 2)
                        etYYYY.requestFocus();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    tvDOBorError.setText("");
                    tvDOBorError.setTextColor(getResources().getColor(R.color.colorText));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (etMM.getText().toString().length() == 1) {
                        if (Integer.parseInt(etMM.getText().toString()) > 1) {
                            etMM.setText("0" + etMM.getText().toString());
                        }
                    }
                    else {
                        if (Integer.parseInt("0" + etMM.getText().toString()) > 12)
                            etMM.setText("12");
                    }

                    if (Integer.parseInt("0" + etDD.getText().toString()) > 0
                            && Integer.parseInt("0"
                            + etMM.getText().toString()) > 0
                            && Integer.parseInt("0"
                            + etYYYY.getText().toString()) > 999
                            && new DateValidator(etDD.getText().toString(),
                            etMM.getText().toString(), etYYYY
                            .getText().toString()).isValid()) {

                        tvDOBorError
                                .setText(new AgeDifference(
                                        Integer.parseInt("0" + etDD.getText()
                                                .toString().trim()),
                                        Integer.parseInt("0" + etMM.getText()
                                                .toString().trim()),
                                        Integer.parseInt("0" + etYYYY
                                                .getText().toString().trim()))
                                        .getDayName());
                        tvDOBorError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    else {
                        tvDOBorError.setText("");
                        tvDOBorError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                }
            });

            // Dialog year watcher: a fourth digit moves focus to the name field. The year is
            // neither padded nor clamped; each change only rechecks the date line.
            etYYYY.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (etYYYY.getText().toString().length() == 4)
                        etDS_name.requestFocus();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    tvDOBorError.setText("");
                    tvDOBorError.setTextColor(getResources().getColor(R.color.colorText));
                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (Integer.parseInt("0" + etDD.getText().toString()) > 0
                            && Integer.parseInt("0"
                            + etMM.getText().toString()) > 0
                            && Integer.parseInt("0"
                            + etYYYY.getText().toString()) > 999
                            && new DateValidator(etDD.getText().toString(),
                            etMM.getText().toString(), etYYYY
                            .getText().toString()).isValid()) {

                        tvDOBorError
                                .setText(new AgeDifference(
                                        Integer.parseInt("0" + etDD.getText()
                                                .toString().trim()),
                                        Integer.parseInt("0" + etMM.getText()
                                                .toString().trim()),
                                        Integer.parseInt("0" + etYYYY
                                                .getText().toString().trim()))
                                        .getDayName());
                        tvDOBorError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    else {
                        tvDOBorError.setText("");
                        tvDOBorError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                }
            });

            // Hides the keyboard once the phone text reaches exactly 10 characters; no other check
            // is made on this field before saving.
            etDS_mobileno.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (etDS_mobileno.getText().toString().length() == 10)
                        inputManager.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Opens a platform picker on the typed date when it is valid, otherwise on the birth
            // statics. The month is shifted to zero-based here because the picker is built
            // directly rather than through DatePickerFragment.
            llCalendarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final int startDay, startMonth, startYear;

                    if (Integer.parseInt("0" + etDD.getText().toString()) > 0
                            && Integer.parseInt("0"
                            + etMM.getText().toString()) > 0
                            && Integer.parseInt("0"
                            + etYYYY.getText().toString()) > 999
                            && new DateValidator(etDD.getText().toString(),
                            etMM.getText().toString(), etYYYY
                            .getText().toString()).isValid()) {

                        startDay = Integer.parseInt("0" + etDD.getText()
                                .toString());
                        startMonth = Integer.parseInt("0"
                                + etMM.getText().toString()) - 1;
                        startYear = Integer.parseInt("0" + etYYYY
                                .getText().toString());
                    }
                    else {
                        startDay = birthDay;
                        startMonth = birthMonth - 1;
                        startYear = birthYear;
                    }

                    DatePickerDialog dpd = new DatePickerDialog(appContext,
                            new BirthdayDateSetListener(), startYear, startMonth,
                            startDay);
                    dpd.show();
                }

                // Local class inside this click listener, so it can reach the dialog's final
                // fields. It stores the pick in the birth statics and writes it padded into the
                // dialog fields, whose watchers then refresh the getDayName line.
                class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        DecimalFormat dateFormat = new DecimalFormat("00");
                        birthDay = dayOfMonth;
                        birthMonth = monthOfYear + 1;
                        birthYear = year;
                        etDD.setText("" + dateFormat.format(birthDay));
                        etMM.setText("" + dateFormat.format(birthMonth));
                        etYYYY.setText(birthYear + "");
                        etDS_name.requestFocus();
                    }
                }
            });

            // Checks date, then name, then category, stopping with a message at the first failure.
            // An invalid date shows the red invalid-date text and puts focus on the day.
            btnDS_Save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Integer.parseInt("0" + etDD.getText().toString()) >= 1
                            && Integer.parseInt("0"
                            + etMM.getText().toString()) >= 1
                            && Integer.parseInt("0"
                            + etYYYY.getText().toString()) >= 1000
                            && new DateValidator(etDD.getText().toString(),
                            etMM.getText().toString(),
                            etYYYY.getText().toString()).isValid()) {
                        // Name and category only need to be non-empty; the phone text may be
                        // empty.
                        if (etDS_name.getText().toString().length() != 0) {
                            if (spnDS_category.getText().toString().length() != 0) {
                                BirthdayDatabase db = new BirthdayDatabase(getContext());
                                try {
                                    db.open();
                                    // 0 + text is an int plus a String, which concatenates to "0"
                                    // followed by the text, like elsewhere: "07" becomes "007" and
                                    // parses to 7. The image bytes come from
                                    // AppUtils.getImageBytes, given the dialog's image view and
                                    // photoSet.
                                    long successChk = db.insertEntry(
                                            etDS_name.getText().toString()
                                                    .trim(),
                                            Integer.parseInt((0 + etDD
                                                    .getText().toString()
                                                    .trim())),
                                            Integer.parseInt((0 + etMM
                                                    .getText().toString()
                                                    .trim())),
                                            Integer.parseInt((0 + etYYYY
                                                    .getText().toString()
                                                    .trim())),
                                            spnDS_category.getText().toString()
                                                    .trim(),
                                            etDS_mobileno.getText()
                                                    .toString().trim(),
                                            AppUtils.getImageBytes(
                                                    appContext, profileImage, photoSet));
                                    // A positive return value counts as success, and the dialog
                                    // closes only then; on failure it stays open with a message.
                                    if (successChk > 0) {
                                        dialog.dismiss();
                                        AppUtils.showMessage(appContext, "Saved",
                                                true, false);
                                    }
                                    else {
                                        AppUtils.showMessage(appContext,
                                                "Unable to save data", false,
                                                false);
                                    }

                                    // Built here so the stored entry's totals are measured from
                                    // today, not from the dates shown on the screen.
                                    TodayDate tDate = new TodayDate();

                                    // Fetched even after a failed insert, but its rows are read
                                    // only when the insert succeeded.
                                    Cursor cursor = db.getAllEntries();
                                    if (successChk > 0 && cursor != null) {
                                        // The last row of getAllBirthdays is taken as the entry
                                        // just inserted, only after a successful insert.
                                        cursor.moveToLast();
                                        // Fields are read by position: 0 id, 1 name, 2 day, 3
                                        // month, 4 year, 5 category and 7 photo; column 6 is not
                                        // read.
                                        BirthdayEntry object = new BirthdayEntry();
                                        object.setId(cursor.getInt(0));
                                        object.setName(cursor
                                                .getString(1));
                                        object.setDay(cursor
                                                .getInt(2));
                                        object.setMonth(cursor
                                                .getInt(3));
                                        object.setYear(cursor
                                                .getInt(4));
                                        object.setCategory(cursor
                                                .getString(5));
                                        object.setPhoto(cursor.getBlob(7));

                                        // Today comes first and the stored date second, the same
                                        // argument order Calculate uses when the from row is
                                        // today; the entry keeps only total days and days to the
                                        // next birthday.
                                        AgeCalculator calculator = new AgeCalculator(
                                                tDate.getYear(), tDate
                                                .getMonth(), tDate.getDay(),
                                                cursor.getInt(4),
                                                cursor.getInt(3),
                                                cursor.getInt(2));
                                        object.setTotalDays(calculator.getTotalDays());
                                        object.setDaysToNextBirthday(calculator.getDaysToNextBirthday());

                                        // The completed entry is handed to AdsManager.addEntry.
                                        AdsManager.addEntry(object);
                                    }
                                    // On the path through the try, the cursor and database are
                                    // closed whether or not the insert succeeded.
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                    db.close();
                                }
                                catch (Exception e) {
                                    // Any exception from opening, inserting or reading the cursor
                                    // shows a generic message and closes the database; the dialog
                                    // stays open.
                                    AppUtils.showMessage(appContext, "Some error occurred",
                                            false, false);
                                   e.printStackTrace();
                                    db.close();
                                }
                            }
                            else {
                                AppUtils.showMessage(appContext, "Select category", false, false);
                            }
                        }
                        else {
                            AppUtils.showMessage(appContext, "Enter name", false, false);
                        }
                    }
                    else {
                        tvDOBorError.setText(R.string.invalid_date);
                        tvDOBorError.setTextColor(getResources().getColor(R.color.colorRed));
                        etDD.requestFocus();
                    }
                }
            });

            // Discard closes the dialog without saving; because setCancelable(true) was used, the
            // back key closes it too.
            tvdiscard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        /**
         * Shows AgeMainActivity.profileBitmap in the open save dialog and sets photoSet.
         * profileImage is assigned only in showSaveDialog, so this must run after a save dialog
         * has been built.
         */
        public static void setProfilePhoto() {
            profileImage.setImageBitmap(AgeMainActivity.profileBitmap);

            photoSet = true;
        }

        /**
         * Request code passed to showPhotoDialog by the "Remove Photo" option; it is the only code
         * that method configures.
         */
        public static final int REQUEST_REMOVE_PHOTO = 12333;

        /**
         * Shared yes/no dialog with a title and message. Only the REQUEST_REMOVE_PHOTO branch sets
         * its texts and button actions.
         */
        private void showPhotoDialog(final int requestCode) {

            LayoutInflater li = LayoutInflater.from(getActivity());
            View dialogView = li.inflate(R.layout.cdialog_alert_box, null);
            TextView dHeading = (TextView) dialogView.findViewById(R.id.tvalertbox_title);
            TextView dMessage = (TextView) dialogView.findViewById(R.id.tvalertbox_message);
            Button dialogButton1 = (Button) dialogView.findViewById(R.id.btnalertbox_yes);
            Button dialogButton2 = (Button) dialogView.findViewById(R.id.btnalertbox_no);

            // Same theme lookup as the other dialogs, but both buttons get the bordered highlight,
            // since no borderless variant is resolved here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                TypedValue outValue = new TypedValue();
                getContext().getTheme().resolveAttribute(
                        android.R.attr.selectableItemBackground, outValue, true);
                dialogButton1.setClickable(true);
                dialogButton2.setClickable(true);
                dialogButton1.setBackgroundResource(outValue.resourceId);
                dialogButton2.setBackgroundResource(outValue.resourceId);
            }

            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setView(dialogView);
            b.setCancelable(true);

            final AlertDialog dialog = b.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            if (requestCode == REQUEST_REMOVE_PHOTO) {
                dHeading.setText(R.string.heading_remove_photo);
                dMessage.setText(R.string.message_remove_photo);
                dialogButton2.setText(R.string.no);
                dialogButton1.setText(R.string.yes);

                dialogButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Yes clears the shared bitmap, shows the default image and clears
                        // photoSet, so Save passes false to getImageBytes and the next photo tap
                        // goes straight to the picker.
                        AgeMainActivity.profileBitmap = null;
                        profileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mnoimg));
                        photoSet = false;
                        dialog.dismiss();
                    }
                });

                dialogButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }


        /**
         * Binds every view into fields, seeds all six static dates with today and fills only the
         * from row. It then attaches the watchers and listeners and starts the first ad load.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_calculation,
                    container, false);

            // Kept in a static field for the save dialog, its pickers and its messages.
            appContext = getContext();
            this.container = container;

            // Fetched once here for the keyboard-hiding calls in the to-year watcher and the
            // dialog's phone watcher.
            inputManager = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);

            fromDayField = (EditText) v.findViewById(R.id.etF_dd);
            fromMonthField = (EditText) v.findViewById(R.id.etF_mm);
            fromYearField = (EditText) v.findViewById(R.id.etF_yyyy);

            toDayField = (EditText) v.findViewById(R.id.etT_dd);
            toMonthField = (EditText) v.findViewById(R.id.etT_mm);
            toYearField = (EditText) v.findViewById(R.id.etT_yyyy);

            LinearLayout fromCalendarButton = (LinearLayout) v
                    .findViewById(R.id.llCalendarButton1);
            LinearLayout toCalendarButton = (LinearLayout) v.findViewById(R.id.llCalendarButton2);
            upcomingHolder = (LinearLayout) v.findViewById(R.id.llUpcomingBHolder);
            nextBirthdayHolder = (LinearLayout) v.findViewById(R.id.llNextBDHolder);

            calculateButton = (Button) v.findViewById(R.id.btnCalculate);
            Button resetButton = (Button) v.findViewById(R.id.btnReset);

            fromResult = (TextView) v.findViewById(R.id.tvFDayOrError);
            toResult = (TextView) v.findViewById(R.id.tvTDayOrError);

            ageHeading = (TextView) v.findViewById(R.id.tvAgeHeading);
            ageResultDay = (TextView) v.findViewById(R.id.tvARday);
            ageResultMonth = (TextView) v.findViewById(R.id.tvARmonth);
            ageResultYear = (TextView) v.findViewById(R.id.tvARyear);
            nextBirthdayDayCount = (TextView) v.findViewById(R.id.tvNBRday);
            nextBirthdayMonthCount = (TextView) v.findViewById(R.id.tvNBRmonth);
            ageYears = (TextView) v.findViewById(R.id.tvAIYResult);
            ageMonths = (TextView) v.findViewById(R.id.tvAIMResult);
            ageWeeks = (TextView) v.findViewById(R.id.tvAIWResult);
            ageDays = (TextView) v.findViewById(R.id.tvAIDResult);
            ageHours = (TextView) v.findViewById(R.id.tvAIHResult);
            ageMinutes = (TextView) v.findViewById(R.id.tvAIMinResult);
            ageSeconds = (TextView) v.findViewById(R.id.tvAISResult);

            upcomingDateOne = (TextView) v.findViewById(R.id.tvUB_DateOne);
            upcomingDateTwo = (TextView) v.findViewById(R.id.tvUB_DateTwo);
            upcomingDateThree = (TextView) v.findViewById(R.id.tvUB_DateThree);
            upcomingDateFour = (TextView) v.findViewById(R.id.tvUB_DateFour);
            upcomingDateFive = (TextView) v.findViewById(R.id.tvUB_DateFive);
            upcomingDateSix = (TextView) v.findViewById(R.id.tvUB_DateSix);
            upcomingDateSeven = (TextView) v.findViewById(R.id.tvUB_DateSeven);

            upcomingDayOne = (TextView) v.findViewById(R.id.tvUB_DayOne);
            upcomingDayTwo = (TextView) v.findViewById(R.id.tvUB_DayTwo);
            upcomingDayThree = (TextView) v.findViewById(R.id.tvUB_DayThree);
            upcomingDayFour = (TextView) v.findViewById(R.id.tvUB_DayFour);
            upcomingDayFive = (TextView) v.findViewById(R.id.tvUB_DayFive);
            upcomingDaySix = (TextView) v.findViewById(R.id.tvUB_DaySix);
            upcomingDaySeven = (TextView) v.findViewById(R.id.tvUB_DaySeven);

            fromResult.setText("");
            fromResult.setTextColor(getResources().getColor(R.color.colorText));

            toResult.setText("");
            toResult.setTextColor(getResources().getColor(R.color.colorText));

            // Same theme lookup as in the save dialog: both calendar buttons get the borderless
            // highlight on Lollipop and later, and the bordered one on older systems.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                TypedValue outValue = new TypedValue();
                getContext().getTheme().resolveAttribute(
                        android.R.attr.selectableItemBackground, outValue, true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getContext().getTheme().resolveAttribute(
                            android.R.attr.selectableItemBackgroundBorderless, outValue, true);
                }
                fromCalendarButton.setClickable(true);
                toCalendarButton.setClickable(true);

                fromCalendarButton.setBackgroundResource(outValue.resourceId);
                toCalendarButton.setBackgroundResource(outValue.resourceId);
            }

            // The from and to statics both start at today. The to fields stay empty, so a to
            // picker opened before any typing starts on today.
            today = new TodayDate();
            fromDay = today.getDay();
            fromMonth = today.getMonth();
            fromYear = today.getYear();
            toDay = today.getDay();
            toMonth = today.getMonth();
            toYear = today.getYear();

            DecimalFormat dateFormat = new DecimalFormat("00");

            upcomingHolder.setVisibility(View.GONE);
            fromDayField.setText("" + dateFormat.format(today.getDay()));
            fromMonthField.setText("" + dateFormat.format(today.getMonth()));
            fromYearField.setText("" + today.getYear());
            // Called directly because the watchers are attached only afterwards in setupWatchers.
            // The from setText calls therefore fire no watcher, which also keeps the two-digit day
            // and month from moving focus away from the to day.
            updateFromResult();
            toDayField.requestFocus();

            setupWatchers();

            fromCalendarButton.setOnClickListener(new FromDateClickListener());
            toCalendarButton.setOnClickListener(new ToDateClickListener());
            resetButton.setOnClickListener(new ResetClickListener());
            calculateButton.setOnClickListener(new CalculateClickListener());

            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
            // Routes the ad's close event to the fragment's onAdClosed, the same method
            // showInterstitialAd calls when no ad is ready.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    CalculationFragment.this.onAdClosed();
                }
            });

            loadInterstitialAd();

            return v;
        }

        /**
         * Attaches one watcher per date field. The to year uses an anonymous watcher because it
         * ends the row differently from the others.
         */
        private void setupWatchers() {

            fromDayField.addTextChangedListener(new FromDayWatcher());
            fromMonthField.addTextChangedListener(new FromMonthWatcher());
            fromYearField.addTextChangedListener(new FromYearWatcher());

            toDayField.addTextChangedListener(new ToDayWatcher());
            toMonthField.addTextChangedListener(new ToMonthWatcher());
            // At four digits, the to-year watcher hides the keyboard and moves focus to Calculate
            // instead of to another field; like the others, it clears results before each change.
            toYearField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    toResult.setText("");
                    toResult.setTextColor(getResources().getColor(R.color.colorText));
                    clearResults();
                }

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    if (toYearField.getText().toString().length() == 4) {
                        inputManager.hideSoftInputFromWindow(container.getWindowToken(), 0);
                        calculateButton.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateToResult();
                }
            });
        }

        /**
         * Puts every result view back to zero text and hides the upcoming block. It does not touch
         * the two per-row lines, the heading or the next-birthday block.
         */
        private void clearResults() {
            ageResultDay.setText("00");
            ageResultMonth.setText("00");
            ageResultYear.setText("00");
            nextBirthdayDayCount.setText("00");
            nextBirthdayMonthCount.setText("00");
            ageYears.setText("0");
            ageMonths.setText("0");
            ageWeeks.setText("0");
            ageDays.setText("0");
            ageHours.setText("0");
            ageMinutes.setText("0");
            ageSeconds.setText("0");
            upcomingHolder.setVisibility(View.GONE);
        }

        /**
         * Shows the from row's getDayName line when the row is valid, and switches the screen
         * between age and difference mode. If the date equals today, the next-birthday block and
         * age heading appear; otherwise the upcoming and next-birthday blocks are hidden and the
         * difference heading is shown. An invalid row only blanks the line and leaves the mode
         * unchanged.
         */
        private void updateFromResult() {
            if (Integer.parseInt("0" + fromDayField.getText().toString()) > 0
                    && Integer.parseInt("0" + fromMonthField.getText().toString()) > 0
                    && Integer.parseInt("0" + fromYearField.getText().toString()) > 999
                    && new DateValidator(fromDayField.getText().toString(),
                    fromMonthField.getText().toString(), fromYearField.getText().toString()).isValid()) {

                fromResult.setText(new AgeDifference(Integer.parseInt("0" + fromDayField
                        .getText().toString().trim()), Integer.parseInt("0" + fromMonthField
                        .getText().toString().trim()), Integer.parseInt("0" + fromYearField
                        .getText().toString().trim())).getDayName());

                fromResult.setTextColor(getResources().getColor(R.color.colorPrimary));

                today = new TodayDate();

                // Parsed without the "0" prefix because the check above already proved each field
                // holds a positive number.
                if (Integer.parseInt(fromDayField.getText()
                        .toString().trim()) == today.getDay()
                        && Integer.parseInt(fromMonthField.getText()
                        .toString().trim()) == today.getMonth()
                        && Integer.parseInt(fromYearField.getText()
                        .toString().trim()) == today.getYear()) {
                    nextBirthdayHolder.setVisibility(View.VISIBLE);
                    ageHeading.setText(R.string.age);
                }
                else {
                    upcomingHolder.setVisibility(View.GONE);
                    nextBirthdayHolder.setVisibility(View.GONE);
                    ageHeading.setText(R.string.difference);
                }
            }
            else {
                fromResult.setText("");
                fromResult.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }

        /**
         * To-row counterpart without the mode switch; only the from date decides between age and
         * difference.
         */
        private void updateToResult() {
            if (Integer.parseInt("0"
                    + toDayField.getText().toString()) > 0
                    && Integer.parseInt("0"
                    + toMonthField.getText().toString()) > 0
                    && Integer.parseInt("0"
                    + toYearField.getText().toString()) > 999
                    && new DateValidator(toDayField.getText().toString(),
                    toMonthField.getText().toString(), toYearField
                    .getText().toString()).isValid()) {

                toResult.setText(new AgeDifference(Integer.parseInt("0"
                        + toDayField.getText().toString().trim()),
                        Integer.parseInt("0"
                                + toMonthField.getText().toString().trim()),
                        Integer.parseInt("0"
                                + toYearField.getText().toString().trim()))
                        .getDayName());
                toResult.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            else {
                toResult.setText("");
                toResult.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }

        /**
         * Runs after a valid Calculate. When the from fields equal today, it lists the to day and
         * month in seven consecutive years with their getDayName text, shows the age blocks and
         * opens the save dialog; otherwise it hides those blocks and shows the difference heading.
         */
        private void updateUpcoming() {

            int uDayFromField = Integer.parseInt("0"
                    + fromDayField.getText().toString());
            int uMonthFromField = Integer.parseInt("0"
                    + fromMonthField.getText().toString());
            int uYearFromField = Integer.parseInt("0"
                    + fromYearField.getText().toString());
            int uDayToField = Integer.parseInt("0" + toDayField.getText().toString());
            int uMonthToField = Integer.parseInt("0"
                    + toMonthField.getText().toString());

            today = new TodayDate();

            if (uDayFromField == today.getDay()
                    && uMonthFromField == today.getMonth()
                    && uYearFromField == today.getYear()) {
                String upcomingDate[] = new String[7];
                String upcomingDay[] = new String[7];

                String monthName;

                // start with next year when this year's date has already passed
                int i, yearOffset = (uMonthFromField < uMonthToField || (uMonthFromField == uMonthToField && (uDayFromField < uDayToField || uDayFromField == uDayToField)) ? 0
                        : 1);

                // yearOffset is 0 when the to day and month fall on or after today's day and
                // month, and 1 otherwise. For today at day 15 month 3 and a to date of day 10
                // month 3, the months match and 15 is neither below nor equal to 10, so the offset
                // is 1 and the rows cover the from year plus 1 to plus 7. For a to day of 20, they
                // cover plus 0 to plus 6.
                for (int j = 0; j < 7; j++) {
                    i = j + yearOffset;
                    monthName = new MonthName(toMonthField.getText().toString()).getMonthName();

                    // The text is the unpadded day, two spaces, the month name from MonthName, two
                    // spaces and then the year, e.g. day 7 begins as "7  ".
                    upcomingDate[j] = uDayToField + "  " + monthName + "  "
                            + (i + uYearFromField);

                    // The same day and month paired with each row's year give that occurrence's
                    // getDayName text.
                    upcomingDay[j] = new AgeDifference(uDayToField,
                            uMonthToField, i + uYearFromField).getDayName();
                }

                upcomingDateOne.setText(upcomingDate[0]);
                upcomingDateTwo.setText(upcomingDate[1]);
                upcomingDateThree.setText(upcomingDate[2]);
                upcomingDateFour.setText(upcomingDate[3]);
                upcomingDateFive.setText(upcomingDate[4]);
                upcomingDateSix.setText(upcomingDate[5]);
                upcomingDateSeven.setText(upcomingDate[6]);

                upcomingDayOne.setText(upcomingDay[0]);
                upcomingDayTwo.setText(upcomingDay[1]);
                upcomingDayThree.setText(upcomingDay[2]);
                upcomingDayFour.setText(upcomingDay[3]);
                upcomingDayFive.setText(upcomingDay[4]);
                upcomingDaySix.setText(upcomingDay[5]);
                upcomingDaySeven.setText(upcomingDay[6]);

                upcomingHolder.setVisibility(View.VISIBLE);
                nextBirthdayHolder.setVisibility(View.VISIBLE);
                ageHeading.setText(R.string.age);

                // Opens on every calculation whose from date is today, after the upcoming views
                // have been filled.
                showSaveDialog();
            }
            else {
                upcomingHolder.setVisibility(View.GONE);
                nextBirthdayHolder.setVisibility(View.GONE);
                ageHeading.setText(R.string.difference);
            }
        }

        /**
         * Shows the ad only if its load has finished; otherwise it calls onAdClosed at once, so
         * both paths end in the same handler.
         */
        private void showInterstitialAd() {

            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            else {
                onAdClosed();
            }
        }

        // to load full screen/interstitialAd from Admob
        private void loadInterstitialAd() {

            // A new request is made only when the ad is neither loading nor loaded, so repeated
            // calls do not start overlapping loads.
            if (!interstitialAd.isLoading()) {
                if (!interstitialAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            }
        }

        // handles full screen ad close
        private void onAdClosed() {
        }
}
