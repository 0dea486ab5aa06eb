/*
 * Shows one stored event record, read from BirthdayDatabase by the id in the launching intent, and
 * lets the user call, text, share, edit or delete it. onCreate binds the views and listeners and
 * starts loading an interstitial ad. onPostResume then calls loadRecord, which copies the row into
 * static fields, fills the header, age figures and wish panel, and finally lets loadUpcomingDates
 * list the next seven occurrences. The edit dialog prefills from those static fields and keeps its
 * own state in pickedDay/pickedMonth/pickedYear, profileBitmap and hasProfilePhoto. Photo picks
 * and crops come back through onActivityResult and onRequestPermissionsResult and change only that
 * dialog's image until Update is pressed.
 */
package com.galsania.birthdaycakephotoframe.age.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galsania.birthdaycakephotoframe.R;
import com.galsania.birthdaycakephotoframe.core.database.BirthdayDatabase;
import com.galsania.birthdaycakephotoframe.calculation.AdsManager;
import com.galsania.birthdaycakephotoframe.calculation.CalculationFragment;
import com.galsania.birthdaycakephotoframe.core.util.AgeCalculator;
import com.galsania.birthdaycakephotoframe.core.util.AgeDifference;
import com.galsania.birthdaycakephotoframe.core.util.AppUtils;
import com.galsania.birthdaycakephotoframe.core.util.BitmapUtils;
import com.galsania.birthdaycakephotoframe.core.util.DateValidator;
import com.galsania.birthdaycakephotoframe.core.util.FilePathUtils;
import com.galsania.birthdaycakephotoframe.core.util.ImageBlur;
import com.galsania.birthdaycakephotoframe.core.util.MonthName;
import com.galsania.birthdaycakephotoframe.core.util.TodayDate;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URISyntaxException;
import java.text.DecimalFormat;

/**
 * Most record state is held in static fields, so it is shared by every instance of this activity
 * and outlives any one of them. loadRecord must run before the call, share and edit paths read
 * that state; onPostResume makes sure it does on every resume.
 */
public class SelectedMDetailsActivity extends  AppCompatActivity  {

    // Ads Implementation
    private InterstitialAd interstitialAd;

    // Ui Views
    private CircleImageView profileImage, editProfileImage;
    private ImageView backgroundImage,wishPoster;
    private TextView nameText,contactText,wishTitle, categoryText,ageHeading,nextCategoryText,upcomingHeading, dateText, wishMessage;
    private TextView yearsResult,monthsResult,weeksResult,daysResult,hoursResult,minutesResult,secondsResult;
    private TextView ageYearsResult,ageMonthsResult,ageDaysResult;
    private TextView nextBirthdayMonthsResult,nextBirthdayDaysResult;
    /**
     * The seven date/day label pairs are filled by index in loadUpcomingDates: dateOne and dayOne
     * get the nearest occurrence and dateSeven and daySeven the farthest.
     */
    private TextView dateOne,dateTwo,dateThree,dateFour,dateFive,dateSix,dateSeven;
    private TextView dayOne,dayTwo,dayThree,dayFour,dayFive,daySix,daySeven;
    /**
     * Hidden in onCreate; loadRecord makes it visible only on the day of the event, and
     * WishCloseListener hides it again.
     */
    private CardView wishPanel;

    /**
     * Kept from onCreate so the save handler in the edit dialog can read "itemId" from it again.
     */
    private Intent intent;
    /**
     * Holds a picked image Uri while storage and camera permissions are being requested;
     * onRequestPermissionsResult crops it once they are granted.
     */
    private Uri pendingImageUri;
    /**
     * Raw photo blob from column 7 of the current row, or null when the row has none. loadRecord
     * derives hasSavedPhoto from it, and showEditDialog decodes it to prefill the dialog image.
     */
    private byte[] imageBytes;
    /**
     * Becomes true in onCreate and false when the wish panel is closed. Because loadRecord runs on
     * every resume, this flag stops a dismissed panel from being shown again while this instance
     * lives.
     */
    private Boolean showWish = false;

    /**
     * Filled by loadRecord from the database row. The share texts, the edit-dialog prefill and
     * loadUpcomingDates all read them, and month is 1-based here.
     */
    private static String personName, mobileNo, eventType;
    private static int recordId, recordDay, recordMonth, recordYear;
    /**
     * Describes the image in the open edit dialog, not the stored row. It is true when that image
     * is a real photo. PhotoClickListener uses it to decide whether to offer a change/remove menu,
     * and Update passes it to AppUtils.getImageBytes.
     */
    private static Boolean hasProfilePhoto=false;
    /**
     * True when the stored row has photo bytes. It decides whether the profile picture opens the
     * full-screen viewer and how the edit dialog's image is prefilled.
     */
    private static Boolean hasSavedPhoto=false;
    /**
     * The bitmap shown in the edit dialog. The prefill sets it from imageBytes, a finished crop
     * replaces it and the remove-photo confirm clears it. Being public and static, it can also be
     * read or replaced outside this class.
     */
    public static Bitmap profileBitmap;
    /**
     * The date the dialog's calendar falls back to when the typed fields do not form a valid date,
     * with month 1-based. It is reset to the stored date each time the dialog opens and updated by
     * the date picker.
     */
    private static int pickedDay,pickedMonth,pickedYear;

    /**
     * Order matters: loadRecord compares eventType with index 0 to choose the birth-date and age
     * headings. The dialog's category spinner also offers exactly these strings.
     */
    private static String[] eventTypes={"Birthday","Anniversary"};


    // Change or remove the photo in the edit dialog
    class PhotoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // With a photo present the user gets a two-item chooser; without one the picker opens
            // at once. Options are matched by their label text, so renaming a label means changing
            // both the array and the comparisons below.
            if (hasProfilePhoto) {
                final CharSequence[] options = {"Change Photo", "Remove Photo"};
                AlertDialog.Builder builder = new AlertDialog.Builder(SelectedMDetailsActivity.this);
                builder.setTitle("Profile Photo!");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The picker's answer returns through onActivityResult with
                        // PICK_IMAGE_CHOOSER_REQUEST_CODE, which then leads to permissions or
                        // cropping.
                        if (options[which].equals("Change Photo")) CropImage.startPickImageActivity(SelectedMDetailsActivity.this);
                        else if (options[which].equals("Remove Photo")) showConfirmDialog(CalculationFragment.REQUEST_REMOVE_PHOTO);
                    }
                });
                builder.show();
            } else
                CropImage.startPickImageActivity(SelectedMDetailsActivity.this);
        }
    }

    // Display Profile Image full screen
    class ProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (hasSavedPhoto) {
                Intent intent = new Intent(SelectedMDetailsActivity.this,ImageViewerActivity.class);
                intent.putExtra("itemId",recordId);
                intent.putExtra("ImageTitle",personName);
                // From API 16 onward, profileImage is shared under the transition name
                // "person_pic" so the picture animates into the viewer. Older systems simply start
                // the activity.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(SelectedMDetailsActivity.this,profileImage,"person_pic").toBundle());
                else startActivity(intent);
            } else
                AppUtils.showMessage(SelectedMDetailsActivity.this,"No profile pic", false,false);
        }
    }

    // Make Phone Call
    class CallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The test is against the literal text "No contact". loadRecord shows the placeholder
            // from R.string.no_contact, so the two must match for an empty number to be caught
            // here.
            if (contactText.getText().equals("No contact"))
                AppUtils.showMessage(SelectedMDetailsActivity.this,"No contact number", false,false);
            else {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is involved.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // A "0" is put in front of a stored number that has no leading "0" or "+", e.g.
                // 9876543210 is dialled as 09876543210. The SMS action below sends the number
                // unchanged.
                String number = contactText.getText().toString();
                callIntent.setData(Uri.parse("tel:" + (number.startsWith("0") || number.startsWith("+") ? "" : "0") + number));
                startActivity(callIntent);
            }
        }
    }

    // Send Message
    class SmsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (contactText.getText().equals("No contact"))
                AppUtils.showMessage(SelectedMDetailsActivity.this,"No contact number", false,false);
            else {
                // The number is given both in the sms: Uri and in the "address" extra so that
                // either way of reading it finds it. The message body is empty.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setData(Uri.parse("sms:" + contactText.getText().toString()));
                smsIntent.putExtra(Intent.EXTRA_TEXT, "");
                smsIntent.putExtra("address", contactText.getText().toString());
                startActivity(smsIntent);
            }
        }
    }

    // Share Summuray Details
    class ShareSummaryListener implements View.OnClickListener {
        /**
         * Builds the text from what the views currently display, so it reflects the last
         * loadRecord rather than recomputing anything. Only the "Calculated on" line uses a fresh
         * TodayDate.
         */
        @Override
        public void onClick(View view) {
            TodayDate today = new TodayDate();
            int day = today.getDay();
            int month = today.getMonth();
            int year = today.getYear();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Each value is read back from its TextView. For example, age results of 4, 2 and 9
            // produce "4 years,  2 months,  9 days", and the next-event line adds only months and
            // days.
            intent.putExtra(Intent.EXTRA_TEXT,
                    "Name :\n   " + nameText.getText().toString() +
                            "\nContact No :\n   " + contactText.getText().toString() +
                            "\n" + categoryText.getText().toString() + " :\n   " + dateText.getText().toString() +
                            "\n\n" + ageHeading.getText().toString() + " :\n   " + ageYearsResult.getText().toString() + " years,  " + ageMonthsResult.getText().toString() + " months,  " + ageDaysResult.getText().toString() + " days" +
                            "\n" + nextCategoryText.getText().toString() + " (after) :\n   " + nextBirthdayMonthsResult.getText().toString() + " months,  " + nextBirthdayDaysResult.getText().toString() + " days" +
                            "\nExtra :\n   Total years : " + yearsResult.getText().toString() +
                            "\n   Total months : " + monthsResult.getText().toString() +
                            "\n   Total weeks : " + weeksResult.getText().toString() +
                            "\n   Total days : " + daysResult.getText().toString() +
                            "\n   Total hours : " + hoursResult.getText().toString() +
                            "\n   Total minutes : " + minutesResult.getText().toString() +
                            "\n   Total seconds : " + secondsResult.getText().toString() +
                            "\n\nCalculated on :" + "\n   " +
                            new AgeDifference(day, month, year).getDayName() + ",  " + day + " " + new MonthName(month + "").getMonthName() + " " + year +
                            "\n\nAge Calculator & Reminder :\nhttps://play.google.com/store/apps/details?id=com.example.reminders");
                    // ACTION_SEND with text/plain hands the text to whichever app the system
                    // offers for sharing plain text.
                    startActivity(intent);
        }
    }

    // Share Details
    class ShareDetailsListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            TodayDate today = new TodayDate();
            int day = today.getDay();
            int month = today.getMonth();
            int year = today.getYear();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Unlike the summary, this text leaves out the contact number, the age breakdown and
            // the next-event countdown. It keeps the date line and the totals, and it names the
            // event from the static eventType.
            intent.putExtra(Intent.EXTRA_TEXT,
                    "Hi, "+nameText.getText().toString()+"\n\n"+
                            "Many many happy returns of the day.\nHappy "+eventType+"!\n\n"+
                            categoryText.getText().toString() + " :\n   " + dateText.getText().toString() +
                            "\n" + ageHeading.getText().toString() + " :\n   Total years : " + yearsResult.getText().toString() +
                            "\n   Total months : " + monthsResult.getText().toString() +
                            "\n   Total weeks : " + weeksResult.getText().toString() +
                            "\n   Total days : " + daysResult.getText().toString() +
                            "\n   Total hours : " + hoursResult.getText().toString() +
                            "\n   Total minutes : " + minutesResult.getText().toString() +
                            "\n   Total seconds : " + secondsResult.getText().toString() +
                            "\n\nCalculated on :\n   " +
                            new AgeDifference(day, month, year).getDayName() + ",  " + day + " " + new MonthName(month + "").getMonthName() + " " + year +
                            "\n\nAge Calculator & Reminder :\nhttps://play.google.com/store/apps/details?id=com.example.reminders");
                    startActivity(intent);
        }
    }

    // Close wish poster
    class WishCloseListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            wishPanel.setVisibility(View.GONE);
            showWish=false;
        }
    }

    // Open dialog for edit details
    private void showEditDialog(){

        View view= LayoutInflater.from(this).inflate(R.layout.dialogbox_savetolist,null);

        final TextView dayOrError=(TextView)view.findViewById(R.id.tvSDDayOrError);
        final EditText dayEntry=(EditText)view.findViewById(R.id.etSD_dd);
        final EditText monthEntry=(EditText)view.findViewById(R.id.etSD_mm);
        final EditText yearEntry=(EditText)view.findViewById(R.id.etSD_yyyy);
        final LinearLayout calendarButton=(LinearLayout)view.findViewById(R.id.llSD_CalendarButton);
        final EditText name=(EditText)view.findViewById(R.id.etds_name);
        final EditText mobileNo=(EditText)view.findViewById(R.id.etds_mobileno);
        final TextView cancelTv=(TextView)view.findViewById(R.id.tvds_discard);
        // A field rather than a local because onActivityResult and the remove-photo confirm must
        // reach the image of the dialog that is currently open. Each call to this method rebinds
        // it.
        editProfileImage=(CircleImageView)view.findViewById(R.id.imgds_profile);
        final MaterialBetterSpinner categorySpinner=(MaterialBetterSpinner)view.findViewById(R.id.spnds_category);
        final Button saveBtn=(Button)view.findViewById(R.id.btnds_save) ;

        cancelTv.setText(R.string.cancel);
        saveBtn.setText(R.string.update);

        // Pet ripple eddect
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue=new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground,outValue,true);
            cancelTv.setClickable(true);
            cancelTv.setBackgroundResource(outValue.resourceId);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) { getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true); }

            calendarButton.setClickable(true);
            calendarButton.setBackgroundResource(outValue.resourceId);
        }


        // Set existing data;
        if(hasSavedPhoto) {
            profileBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            editProfileImage.setImageBitmap(profileBitmap);
            hasProfilePhoto=true;
        }
        else {
            profileBitmap = null;
            editProfileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mnoimg));
            hasProfilePhoto=false;
        }
        // Seeds the calendar fallback with the stored date.
        pickedDay=recordDay;
        pickedMonth=recordMonth;
        pickedYear=recordYear;


        dayOrError.setText("");
        // The label shows the weekday in colorPrimary when the date is valid, and an error in
        // colorRed after a failed save; it starts neutral.
        dayOrError.setTextColor(getResources().getColor(R.color.colorText));
        // The watchers are attached after this prefill, so these calls trigger no auto-padding or
        // focus jumps.
        dayEntry.setText(recordDay+"");
        monthEntry.setText(recordMonth+"");
        yearEntry.setText(recordYear+"");
        name.setText(personName);
        mobileNo.setText(SelectedMDetailsActivity.mobileNo);
        categorySpinner.setText(eventType);
        dayEntry.requestFocus();
        // The spinner's text is set before its adapter, so it shows the stored category even if
        // that value is not one of eventTypes.
        categorySpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, eventTypes));
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.show();

        editProfileImage.setOnClickListener(new PhotoClickListener());

        // Each date watcher resets the label to neutral in beforeTextChanged, and afterTextChanged
        // then writes either a weekday or blank.
        dayEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                dayOrError.setText("");
                dayOrError.setTextColor(getResources().getColor(R.color.colorText));
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Two digits complete a day, so focus moves on to the month field.
                if(dayEntry.getText().toString().length()==2) monthEntry.requestFocus();
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // A single digit above 3 cannot be the tens digit of a day, so it is padded.
                // Typing "5" becomes "05", which re-enters this watcher, moves focus to the month
                // and passes the two-digit check. Two digits above 31 are clamped, so "35" becomes
                // "31". The "0" prefix lets an empty field parse as 0.
                if(dayEntry.getText().toString().length()==1) {
                    if(Integer.parseInt(dayEntry.getText().toString())>3) dayEntry.setText("0"+ dayEntry.getText().toString());
                }
                else {
                    if(Integer.parseInt("0"+ dayEntry.getText().toString())>31)dayEntry.setText("31");
                }
                // The weekday is only computed once all three fields are filled in: day and month
                // at least 1 and a four-digit year. DateValidator then rejects impossible dates
                // such as 31/04, which leaves the label blank.
                if(Integer.parseInt("0"+ dayEntry.getText().toString())>0 && Integer.parseInt("0"+ monthEntry.getText().toString())>0 && Integer.parseInt("0"+ yearEntry.getText().toString())>999){
                    if(new DateValidator(dayEntry.getText().toString(), monthEntry.getText().toString(),yearEntry.getText().toString()).isValid())
                        dayOrError.setText(new AgeDifference(Integer.parseInt("0"+ dayEntry.getText().toString().trim()), Integer.parseInt("0"+ monthEntry.getText().toString().trim()),Integer.parseInt("0"+ yearEntry.getText().toString().trim())).getDayName());
                    else dayOrError.setText("");
                }
                else dayOrError.setText("");
                dayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        monthEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                dayOrError.setText("");
                dayOrError.setTextColor(getResources().getColor(R.color.colorText));
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Two digits complete a month, so focus moves on to the year field.
                if(monthEntry.getText().toString().length()==2) yearEntry.requestFocus();
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // A single digit above 1 cannot start a two-digit month, so "2" becomes "02",
                // while "1" stays because 10 to 12 may follow. Two digits above 12 are clamped to
                // "12".
                if(monthEntry.getText().toString().length()==1) {
                    if(Integer.parseInt(monthEntry.getText().toString())>1) monthEntry.setText("0"+ monthEntry.getText().toString());
                }
                else {
                    if(Integer.parseInt("0"+ monthEntry.getText().toString())>12) monthEntry.setText("12");
                }
                if(Integer.parseInt("0"+ dayEntry.getText().toString())>0 && Integer.parseInt("0"+ monthEntry.getText().toString())>0 && Integer.parseInt("0"+ yearEntry.getText().toString())>999){
                    if(new DateValidator(dayEntry.getText().toString(), monthEntry.getText().toString(),yearEntry.getText().toString()).isValid())
                        dayOrError.setText(new AgeDifference(Integer.parseInt("0"+ dayEntry.getText().toString().trim()), Integer.parseInt("0"+ monthEntry.getText().toString().trim()),Integer.parseInt("0"+ yearEntry.getText().toString().trim())).getDayName());
                    else dayOrError.setText("");
                }
                else dayOrError.setText("");
                dayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        yearEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                dayOrError.setText("");
                dayOrError.setTextColor(getResources().getColor(R.color.colorText));
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The year is neither padded nor clamped. Four digits move focus to the name
                // field.
                if(yearEntry.getText().toString().length()==4) name.requestFocus();
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if(Integer.parseInt("0"+ dayEntry.getText().toString())>0 && Integer.parseInt("0"+ monthEntry.getText().toString())>0 && Integer.parseInt("0"+ yearEntry.getText().toString())>999){
                    if(new DateValidator(dayEntry.getText().toString(), monthEntry.getText().toString(),yearEntry.getText().toString()).isValid())
                        dayOrError.setText(new AgeDifference(Integer.parseInt("0"+ dayEntry.getText().toString().trim()), Integer.parseInt("0"+ monthEntry.getText().toString().trim()),Integer.parseInt("0"+ yearEntry.getText().toString().trim())).getDayName());
                    else dayOrError.setText("");
                }
                else dayOrError.setText("");
                dayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        // Hides the keyboard once exactly 10 characters are typed. Longer numbers are still
        // accepted.
        mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(mobileNo.getText().toString().length()==10)
                {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the dialog's own root view for the window token, since the keyboard
                    // belongs to the dialog window.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Call Calendar View
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int day, month, year;
                // The picker opens at the typed date when it is valid and otherwise at the picked
                // or stored date. DatePickerDialog counts months from 0, so 1 is subtracted: 15/08
                // opens at month index 7.
                if(Integer.parseInt("0"+ dayEntry.getText().toString())>0 && Integer.parseInt("0"+ monthEntry.getText().toString())>0 && Integer.parseInt("0"+ yearEntry.getText().toString())>999){
                    if(new DateValidator(dayEntry.getText().toString(), monthEntry.getText().toString(),yearEntry.getText().toString()).isValid())
                    {
                        day=Integer.parseInt("0"+ dayEntry.getText().toString());
                        month=Integer.parseInt("0"+ monthEntry.getText().toString()) -1;
                        year=Integer.parseInt("0"+ yearEntry.getText().toString()) ;
                    }
                    else{
                        day=pickedDay;
                        month=pickedMonth-1;
                        year=pickedYear;
                    }
                }
                else{
                    day=pickedDay;
                    month=pickedMonth-1;
                    year=pickedYear;
                }
                new DatePickerDialog(SelectedMDetailsActivity.this,new DatePickedListener() ,year,month,day).show();
            }
            // Converts the picked date back to a 1-based month and writes two-digit day and month
            // text, so 3 March gives "03" and "03". Each setText runs the watchers above, which
            // refresh the weekday and move focus along the fields before name.requestFocus settles
            // it on the name.
            class DatePickedListener implements DatePickerDialog.OnDateSetListener {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    DecimalFormat df = new DecimalFormat("00");
                    pickedDay = day;
                    pickedMonth = month + 1;
                    pickedYear = year;
                    dayEntry.setText(""+ df.format(pickedDay));
                    monthEntry.setText(""+df.format(pickedMonth));
                    yearEntry.setText(""+pickedYear);
                    name.requestFocus();
                }
            }
        });

        // Save Button
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same completeness test as the watchers, followed by DateValidator. Either
                // failure shows the invalid-date message in red and returns focus to the day field
                // without touching the database.
                if(Integer.parseInt("0"+ dayEntry.getText().toString())>=1 && Integer.parseInt("0"+ monthEntry.getText().toString())>=1 && Integer.parseInt("0"+ yearEntry.getText().toString())>=1000) {
                    if (new DateValidator(dayEntry.getText().toString(), monthEntry.getText().toString(),yearEntry.getText().toString()).isValid()) {

                        // Name and category are required; an empty mobile number is saved as is,
                        // and loadRecord then shows the no-contact placeholder.
                        if(name.getText().toString().length()==0) AppUtils.showMessage(SelectedMDetailsActivity.this,"Enter name", false,false);
                        else if (categorySpinner.getText().toString().length()!=0) {

                            BirthdayDatabase database = new BirthdayDatabase(SelectedMDetailsActivity.this);
                            database.open();
                            // Reads the id again from the launching intent; it is the same value
                            // onCreate stored in recordId.
                            int recId=intent.getIntExtra("itemId",0);
                            String newName=name.getText().toString().trim();
                            int day=Integer.parseInt("0"+ dayEntry.getText().toString().trim());
                            int month=Integer.parseInt("0"+ monthEntry.getText().toString().trim());
                            int year=Integer.parseInt("0"+ yearEntry.getText().toString().trim());
                            String category=categorySpinner.getText().toString().trim();
                            String mobile= mobileNo.getText().toString().trim();
                            // Update data
                            long row = database.updateRecord(recId, newName, day, month, year,category,mobile,AppUtils.getImageBytes(SelectedMDetailsActivity.this,editProfileImage,hasProfilePhoto));
                            // A positive return from updateRecord counts as success. The dialog
                            // closes, loadRecord redraws the screen from the updated row, and
                            // AdsManager is told the data changed.
                            if (row > 0) {
                                dialog.dismiss();
                                AppUtils.showMessage(SelectedMDetailsActivity.this,"Updated", false,false);
                                loadRecord();
                                AdsManager.onRecordChanged();
                            }
                            else AppUtils.showMessage(SelectedMDetailsActivity.this,"Unable to update data",false,false);
                            // Reached after both the success and the failure branch.
                            database.close();
                        }
                        else AppUtils.showMessage(SelectedMDetailsActivity.this,"Select category", false,false);
                    }
                    else{
                        dayOrError.setText(R.string.invalid_date);
                        dayOrError.setTextColor(getResources().getColor(R.color.colorRed));
                        dayEntry.requestFocus();
                    }
                }
                else{
                    dayOrError.setText(R.string.invalid_date);
                    dayOrError.setTextColor(getResources().getColor(R.color.colorRed));
                    dayEntry.requestFocus();
                }
            }
        });

        // Close Button
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discards edits. The static picked date and profileBitmap may keep changes, but
                // the next showEditDialog resets them from the record.
                dialog.dismiss();
            }
        });
    }

    // Load data for selected member
    private void loadRecord(){

        //Load From database
        BirthdayDatabase database = new BirthdayDatabase(this);
        database.open();
        Cursor cursor = database.getRecord(recordId);
        // On a null cursor only a message appears, and the static fields keep whatever values they
        // held before, which the rest of this method then displays.
        if (cursor!=null) {
            while (cursor.moveToNext()) {
                personName = cursor.getString(1);
                recordDay = cursor.getInt(2);
                recordMonth = cursor.getInt(3);
                recordYear = cursor.getInt(4);
                eventType = cursor.getString(5);
                mobileNo=cursor.getString(6);
                imageBytes = cursor.getBlob(7);
            }
            cursor.close();
        }

        else  AppUtils.showMessage(this,"Sorry, Enable to load data", false,false);

        database.close();

        // Display profile pic
        if(imageBytes!=null) {
            hasSavedPhoto=true;
            // With a photo, the bytes are decoded twice: once blurred by ImageBlur for the
            // backdrop and once plain for the round picture. Without one, the person drawable is
            // used for both.
            backgroundImage.setImageBitmap(ImageBlur.blur(SelectedMDetailsActivity.this, BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length), 25f));
            profileImage.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
        }
        else {
            hasSavedPhoto=false;
            backgroundImage.setImageBitmap(ImageBlur.blur(SelectedMDetailsActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.person), 25f));
            profileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.person));
        }

        // Display personal info
        getSupportActionBar().setTitle(personName);
        nameText.setText(personName);
        // An empty stored number shows the no-contact placeholder that CallClickListener and
        // SmsClickListener test for.
        if(mobileNo.equals("")) contactText.setText(R.string.no_contact);
        else contactText.setText(mobileNo);
        // Starts as "Date of " plus the type, for example "Date of Anniversary", and is replaced
        // by R.string.date_of_birth when the type equals eventTypes[0].
        categoryText.setText("Date of "+eventType);
        if(eventType.equals(eventTypes[0])) categoryText.setText(R.string.date_of_birth);
        // Day and month are not padded, giving, for example, the weekday, two spaces, then "5
        // March" and the year.
        dateText.setText(new AgeDifference(recordDay, recordMonth, recordYear).getDayName() + ",  " + recordDay + " " + new MonthName(recordMonth + "").getMonthName() + " " + recordYear);

        // Show age heading
        if(eventType.equals(eventTypes[0]))  ageHeading.setText(R.string.age);
        else ageHeading.setText(eventType);
        //Show next heading
        nextCategoryText.setText("Next "+eventType);
        //Show upcomming evetns dates headd=ing
        upcomingHeading.setText("Upcoming "+eventType);

        // Calculate age difference
        TodayDate today = new TodayDate();
        // AgeCalculator takes year, month, day, with today first and the record second.
        // AgeDifference and DateValidator take day, month, year instead.
        AgeCalculator age = new AgeCalculator(today.getYear(),today.getMonth(),today.getDay(), recordYear,recordMonth,recordDay);

        // Display Age result
        ageYearsResult.setText(age.getYears()+"");
        ageMonthsResult.setText(age.getMonths()+"");
        ageDaysResult.setText(age.getDays()+"");

        // Display next birthday
        nextBirthdayMonthsResult.setText(age.getNextBirthdayMonths()+"");
        nextBirthdayDaysResult.setText(age.getNextBirthdayDays()+"");

        // Display extra details
        yearsResult.setText(age.getTotalYears()+"");
        monthsResult.setText(age.getTotalMonths()+"");
        weeksResult.setText(age.getTotalWeeks()+"");
        daysResult.setText(age.getTotalDays()+"");
        hoursResult.setText(age.getTotalHours()+"");
        minutesResult.setText(age.getTotalMinutes()+"");
        secondsResult.setText(age.getTotalSeconds()+"");

        // Poster visible Or not
        if(age.getNextBirthdayMonths()==0 && age.getNextBirthdayDays()==0 && showWish) {
            wishPanel.setVisibility(View.VISIBLE);
            wishPoster.setImageBitmap(ImageBlur.blur(SelectedMDetailsActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.smallbanner), 15f));
            wishTitle.setText("Today's his/her "+eventType);
            wishMessage.setText("Wish, Happy "+eventType+"!");
        }

       // Runs last because it depends on recordDay and recordMonth having just been refreshed.
       loadUpcomingDates();

    }

    // List upcomming birthday dates
    private void loadUpcomingDates(){
        TodayDate today = new TodayDate();
        int todayDay=today.getDay();
        int todayMonth=today.getMonth();
        int todayYear=today.getYear();
        int day=recordDay;
        int month=recordMonth;
        String[] dates = new String[7];
        String[] dayNames= new String[7];
        int yearOffset;

        // An occurrence still ahead this year, or falling today, starts the list in the current
        // year. Otherwise it starts next year. For example, today 10 March with a record on 5
        // March gives yearOffset 1, so the first entry is next year.
        if((todayMonth<month) || (todayMonth==month && (todayDay<day || todayDay==day))) yearOffset=0;
        else yearOffset=1;

        for(int i=0; i<7;i++)
        {
            String months=new MonthName(month+"").getMonthName();
            // Years run consecutively: todayYear + yearOffset up to todayYear + yearOffset + 6.
            int years=todayYear+i+yearOffset;
            dates[i]=day+"  "+months+"  "+years;
            AgeDifference calcDiff = new AgeDifference(day,month,years);
            dayNames[i]=calcDiff.getDayName();
        }
        // Index 0 is the nearest occurrence; today counts as the nearest when the event falls
        // today.
        dateOne.setText(dates[0]);
        dateTwo.setText(dates[1]);
        dateThree.setText(dates[2]);
        dateFour.setText(dates[3]);
        dateFive.setText(dates[4]);
        dateSix.setText(dates[5]);
        dateSeven.setText(dates[6]);

        dayOne.setText(dayNames[0]);
        dayTwo.setText(dayNames[1]);
        dayThree.setText(dayNames[2]);
        dayFour.setText(dayNames[3]);
        dayFive.setText(dayNames[4]);
        daySix.setText(dayNames[5]);
        daySeven.setText(dayNames[6]);

    }

    // Load interstitial ad
    private void loadInterstitialAd() {
        // Only asks for a new ad when none is loading or loaded, so repeated calls do not stack
        // requests. It is called once, from onCreate.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialAdRequest);
        }
    }

    /**
     * Both the ad listener's close callback and showInterstitialAd's fallback arrive here, so any
     * work that must follow the ad belongs in this method.
     */
    private void onAdClosed() {
    }

    private void showInterstitialAd() {
        // Called right after the edit or delete dialog is shown from the menu. When no ad has
        // loaded, it goes straight to onAdClosed.
        if (interstitialAd != null && interstitialAd.isLoaded()) interstitialAd.show();
        else onAdClosed();
    }

    // Photo Crop Library
    private void startCrop(Uri imageUri) {
        // Opens the crop library on the picked image with guidelines shown and a 3:3, that is
        // square, aspect ratio. The cropped result returns through onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.ActivityBuilder cropImage = CropImage.activity(imageUri);
        cropImage.setGuidelines(CropImageView.Guidelines.ON);
        cropImage.setAspectRatio(3, 3);
        // An output image is requested so that the result carries a Uri for onActivityResult to
        // load.
        cropImage.setNoOutputImage(false);
        cropImage.start(this);
    }

    // Confirm delete or photo removal
    private void showConfirmDialog(final int choice){
        // choice picks the variant: 2235 deletes the record and REQUEST_REMOVE_PHOTO removes the
        // dialog photo. Any other value leaves the layout's default texts, and only "no" is wired.
        View view= LayoutInflater.from(this).inflate(R.layout.cdialog_alert_box,null);

        final TextView title=(TextView)view.findViewById(R.id.tvalertbox_title);
        final TextView message=(TextView)view.findViewById(R.id.tvalertbox_message);
        final Button button1=(Button)view.findViewById(R.id.btnalertbox_no);
        final Button button2=(Button)view.findViewById(R.id.btnalertbox_yes);

        // Pet ripple eddect
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue=new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground,outValue,true);
            button1.setClickable(true);
            button2.setClickable(true);
            button1.setBackgroundResource(outValue.resourceId);
            button2.setBackgroundResource(outValue.resourceId);
        }


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The texts and the yes action are set after show(), working on the views that were
        // already inflated into the dialog.
        dialog.show();

        // The dialog closes first, then the row with recordId is deleted. On success AdsManager is
        // notified and the activity finishes; the database is closed in both branches.
        if(choice==2235)
        {
            title.setText(R.string.heading_delete);
            message.setText(R.string.message_delete);
            button1.setText(R.string.no);
            button2.setText(R.string.yes);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    //Delete from database
                    BirthdayDatabase database = new BirthdayDatabase(SelectedMDetailsActivity.this);
                    database.open();
                    long deletedRow = database.deleteRecord(recordId);
                    if (deletedRow > 0 ) {
                        AdsManager.onRecordChanged();
                        AppUtils.showMessage(SelectedMDetailsActivity.this,"Deleted", false,false);
                        finish();
                    }
                    else
                        AppUtils.showMessage(SelectedMDetailsActivity.this,"Sorry, Enable to delete", false,false);
                    database.close();
                }
            });
        }

        else if(choice==CalculationFragment.REQUEST_REMOVE_PHOTO)
        {
            title.setText(R.string.heading_remove_photo);
            message.setText(R.string.message_remove_photo);
            button1.setText(R.string.no);
            button2.setText(R.string.yes);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    profileBitmap = null;
                    editProfileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mnoimg));
                    hasProfilePhoto=false;
                    dialog.dismiss();
                }
            });
        }

        // Wired for every choice, so "no" always just closes the dialog.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    // Ovverride superclass methods
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_member_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home uses supportFinishAfterTransition so that any shared-element transition runs in
        // reverse on exit. Edit and delete open their dialog and then try to show the
        // interstitial. Unhandled items go to the superclass, and handled ones return true.
        switch (item.getItemId()){
            case android.R.id.home:
                supportFinishAfterTransition();
                break;
            case R.id.action_edit:
                showEditDialog();
                showInterstitialAd();
                break;
            case R.id.action_delete:
                showConfirmDialog(2235);
                showInterstitialAd();
                break;
            default: return  super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, storage in the order the request below asks, is checked, and at
        // least two results must be present. Otherwise nothing is cropped and a message is shown.
        if (pendingImageUri != null && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCrop(pendingImageUri);
        } else {
            AppUtils.showMessage(SelectedMDetailsActivity.this,"Cancelling, required permissions are not granted",true,false);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri imageUri;
        // Two request codes are handled in turn: the image chooser, which may detour through a
        // permission request, and the crop screen, which delivers the final image.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {

            imageUri = CropImage.getPickImageResultUri(this, data);
            // Check whether reading the picked image needs permissions
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                pendingImageUri = imageUri;
                // Storage and camera are asked together under request code 0. The outcome returns
                // to onRequestPermissionsResult, which reads pendingImageUri.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
            } else {
                // no permissions required or already grunted, can start crop image activity
                startCrop(imageUri);
            }

        }

        // Crop ActivityResult
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            // Parsed before the result code is checked, since both the success and the error
            // branch read it.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                try {
                    Uri resultUri = result.getUri();
                    // The cropped file is loaded from its resolved path and shown in the edit
                    // dialog, and hasProfilePhoto is set so that Update stores it. Any exception
                    // shows a toast and leaves the previous dialog image and flags as they were.
                    profileBitmap= BitmapUtils.loadBitmap(FilePathUtils.getPath(this,resultUri));
                    editProfileImage.setImageBitmap(profileBitmap);
                    hasProfilePhoto= true;
                }
                catch (URISyntaxException e) {
                    Toast.makeText(this,"Error1: "+"Unable to select image",Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                catch (Exception ex) {
                    Toast.makeText(this, "Error2: " + "Unable to select image", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop that ends with any other result code, such as a cancel, changes nothing.
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        loadRecord();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_mdetails);
        // Permits everything on the main thread for API levels above GINGERBREAD, so the database
        // queries and bitmap decoding done on the UI thread here are not flagged by StrictMode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        // Pet Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set on every creation, so each new instance can show the wish panel again on the event
        // day.
        showWish=true;

        // Pet UiViews
        backgroundImage=(ImageView)findViewById(R.id.imgMDit_Background);
        profileImage=(CircleImageView)findViewById(R.id.imgMDit_Profile);
        nameText=(TextView)findViewById(R.id.tvMDit_Name);
        contactText=(TextView)findViewById(R.id.tvMDit_Mobileno);
        categoryText=(TextView)findViewById(R.id.tvMDit_Category);
        ageHeading =(TextView)findViewById(R.id.tvMDit_AgeHeading);
        nextCategoryText=(TextView)findViewById(R.id.tvMDit_NextCategory);
        upcomingHeading=(TextView)findViewById(R.id.tvUC_Heading);
        dateText=(TextView)findViewById(R.id.tvMDit_Date);
        ageDaysResult=(TextView)findViewById(R.id.tvMDit_ARday);
        ageMonthsResult=(TextView)findViewById(R.id.tvMDit_ARmonth);
        ageYearsResult=(TextView)findViewById(R.id.tvMDit_ARyear);
        nextBirthdayDaysResult=(TextView)findViewById(R.id.tvMDit_NBRday);
        nextBirthdayMonthsResult=(TextView)findViewById(R.id.tvMDit_NBRmonth);
        yearsResult=(TextView)findViewById(R.id.tvMDit_AIYResult);
        monthsResult=(TextView)findViewById(R.id.tvMDit_AIMResult);
        weeksResult=(TextView)findViewById(R.id.tvMDit_AIWResult);
        daysResult=(TextView)findViewById(R.id.tvMDit_AIDResult);
        hoursResult=(TextView)findViewById(R.id.tvMDit_AIHResult);
        minutesResult=(TextView)findViewById(R.id.tvMDit_AIMinResult);
        secondsResult=(TextView)findViewById(R.id.tvMDit_AISResult);
        dateOne=(TextView)findViewById(R.id.tvUC_DateOne);
        dateTwo=(TextView)findViewById(R.id.tvUC_DateTwo);
        dateThree=(TextView)findViewById(R.id.tvUC_DateThree);
        dateFour=(TextView)findViewById(R.id.tvUC_DateFour);
        dateFive=(TextView)findViewById(R.id.tvUC_DateFive);
        dateSix=(TextView)findViewById(R.id.tvUC_DateSix);
        dateSeven=(TextView)findViewById(R.id.tvUC_DateSeven);
        dayOne=(TextView)findViewById(R.id.tvUC_DayOne);
        dayTwo=(TextView)findViewById(R.id.tvUC_DayTwo);
        dayThree=(TextView)findViewById(R.id.tvUC_DayThree);
        dayFour=(TextView)findViewById(R.id.tvUC_DayFour);
        dayFive=(TextView)findViewById(R.id.tvUC_DayFive);
        daySix=(TextView)findViewById(R.id.tvUC_DaySix);
        daySeven=(TextView)findViewById(R.id.tvUC_DaySeven);

        ImageView imageCall=(ImageView)findViewById(R.id.imgMDit_Call);
        ImageView imageSms=(ImageView)findViewById(R.id.imgMDit_SMS);
        ImageView imageShare=(ImageView)findViewById(R.id.imgMDit_Share);
        wishPanel=(CardView)findViewById(R.id.cvMDit_WishPanel);
        // Stays hidden until loadRecord decides whether today is the event day.
        wishPanel.setVisibility(View.GONE);
        wishTitle=(TextView)findViewById(R.id.tvMDit_WishTitle);
        wishMessage=(TextView)findViewById(R.id.tvMDit_WishMessage);
        wishPoster=(ImageView) findViewById(R.id.imgMDit_WishPoster);
        TextView wishClose=(TextView)findViewById(R.id.tvMDit_WishClose);

        //Get intent
        intent = getIntent();
        // Every later database call on this screen uses this id; a missing extra gives 0.
        recordId= intent.getIntExtra("itemId", 0);

        // Event Listeners
        profileImage.setOnClickListener(new ProfileClickListener());

        // Ripple effect
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue=new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground,outValue,true);
            // On LOLLIPOP and newer, all four icons share the borderless ripple; older versions
            // keep the bounded one.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) { getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true); }

            imageCall.setClickable(true);
            imageSms.setClickable(true);
            imageShare.setClickable(true);
            wishClose.setClickable(true);

            imageCall.setBackgroundResource(outValue.resourceId);
            imageSms.setBackgroundResource(outValue.resourceId);
            imageShare.setBackgroundResource(outValue.resourceId);
            wishClose.setBackgroundResource(outValue.resourceId);

        }
        imageCall.setOnClickListener(new CallClickListener());
        imageSms.setOnClickListener(new SmsClickListener());
        // The share icon sends the full summary, while tapping the wish panel sends the shorter
        // greeting.
        imageShare.setOnClickListener(new ShareSummaryListener());
        wishPanel.setOnClickListener(new ShareDetailsListener());
        wishClose.setOnClickListener(new WishCloseListener());

        //Interstitial Ad Implementation
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                SelectedMDetailsActivity.this.onAdClosed();
            }
        });
        loadInterstitialAd();
    }
}
