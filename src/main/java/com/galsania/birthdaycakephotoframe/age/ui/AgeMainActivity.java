/*
 * Hosts a two-page pager, with the age calculator on page 0 and the saved-entry list on page 1,
 * and lets the user add an entry through a dialog opened from the floating button, which is shown
 * only on the list page. The dialog checks a typed or picked date, a name and a category, then
 * inserts a row through BirthdayDatabase and passes the stored row to AdsManager. A photo for the
 * dialog goes from PhotoClickListener to the image picker, then through a permission request or
 * straight to the cropper, and back through onActivityResult. That path leaves the bitmap in the
 * static profileBitmap, which this activity shares with CalculationFragment, and saveDialogShown
 * decides which screen receives it. An interstitial ad loads once in onCreate and is shown on page
 * changes and on every second add click.
 */
package com.galsania.birthdaycakephotoframe.age.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.galsania.birthdaycakephotoframe.R;
import com.galsania.birthdaycakephotoframe.age.notificationservice.SettingActivity;
import com.galsania.birthdaycakephotoframe.calculation.AdsManager;
import com.galsania.birthdaycakephotoframe.calculation.CalculationFragment;
import com.galsania.birthdaycakephotoframe.core.model.BirthdayEntry;
import com.galsania.birthdaycakephotoframe.core.database.BirthdayDatabase;
import com.galsania.birthdaycakephotoframe.core.util.AgeCalculator;
import com.galsania.birthdaycakephotoframe.core.util.AgeDifference;
import com.galsania.birthdaycakephotoframe.core.util.AppUtils;
import com.galsania.birthdaycakephotoframe.core.util.BitmapUtils;
import com.galsania.birthdaycakephotoframe.core.util.DateValidator;
import com.galsania.birthdaycakephotoframe.core.util.FilePathUtils;
import com.galsania.birthdaycakephotoframe.core.util.TodayDate;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AgeMainActivity extends AppCompatActivity {

    /**
     * Holds the most recent cropped photo for whichever dialog receives it. showSaveDialog resets
     * it to the placeholder bitmap, a successful crop replaces it, and confirming photo removal
     * sets it to null.
     */
    public static Bitmap profileBitmap = null;
    /**
     * Moves from 0 to 1 on the first onCreate and is not reset anywhere in this class.
     */
    public static int startupState = 0;
    /**
     * Read in onActivityResult to route a crop result. showSaveDialog sets it to false right after
     * its dialog appears.
     */
    public static Boolean saveDialogShown = false;
    /**
     * Choices for the category spinner. The chosen text is stored as the entry's category.
     */
    private static String[] categoryNames = {"Birthday", "Anniversary"};
    /**
     * Fallback date for the calendar picker, with a 1-based month. It starts as today and is
     * overwritten by each date picked in the picker.
     */
    private static int selectedDay, selectedMonth, selectedYear;
    /**
     * Static so that the dialog listeners and onActivityResult all see one value. It selects the
     * change/remove menu in PhotoClickListener and is passed to AppUtils.getImageBytes when
     * saving.
     */
    private static Boolean photoSelected = false;
    /**
     * Counts add-button clicks so that an ad is shown on alternate clicks.
     */
    int clickCount = 0;
    private CircleImageView profileImage;
    private FloatingActionButton fab;
    /**
     * Picked image URI kept while the storage and camera permission request is pending.
     * onRequestPermissionsResult reads it.
     */
    private Uri pendingUri;
    /**
     * Created and loaded in onCreate. It is shown by showInterstitialAd only if it has finished
     * loading.
     */
    private InterstitialAd interstitialAd;

    /**
     * Hides the soft keyboard on any touch while a view has focus. The event is still passed on,
     * so the touch reaches its target as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pick request carries the picked image. When permissions must be asked first, the URI
        // is held in pendingUri until the grant result arrives.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            // Get the picked image URI from the result intent
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // Save the picked image URI for use after the permissions are granted
                pendingUri = imageUri;
                // Request storage and camera permissions
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
            } else {
                // Continue with cropping
                startCrop(imageUri);
            }
        }
        // The crop request carries the crop outcome, read through CropImage.getActivityResult. Any
        // exception while loading the file ends in a toast, not a crash.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before the result code is checked because both the success branch and the
            // cropper-error branch use it.
            CropImageView.CropResult cropResult = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // The cropped file's content URI is turned into a file path and decoded. This
                    // assignment must come before the routing below, because both branches read
                    // the static field.
                    AgeMainActivity.profileBitmap = BitmapUtils.loadBitmap(FilePathUtils.getPath(this, cropResult.getUri()));
                    // The Calculation tab's save dialog sets saveDialogShown and this activity's
                    // own dialog clears it, so the photo goes to the dialog opened last.
                    if (saveDialogShown) {
                        // The call passes no bitmap, so the Calculation tab depends on
                        // profileBitmap having just been set.
                        CalculationFragment.setProfilePhoto();
                    } else {
                        profileImage.setImageBitmap(AgeMainActivity.profileBitmap);
                        // From now on, tapping the photo offers change or remove instead of
                        // opening the picker at once.
                        photoSelected = true;
                    }

                } catch (URISyntaxException e) {
                    // A URISyntaxException raised while resolving the path gets its own message.
                    // Any other failure falls through to the general catch below.
                    Toast.makeText(this, "Error1: Unable to select image", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } catch (Exception e) {
                    Toast.makeText(this, "Error2: Unable to select image", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // This is the failure result from the cropper. Any other non-OK result,
                // such as the user backing out, is ignored.
                Toast.makeText(this, "Cropping failed: " + cropResult.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView and before any of the view lookups below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow sends its click through onBackPressed, so it acts like the
        // system back button.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The extra defaults to true, so a launch without it also jumps to the list page below.
        final Boolean isNotification = getIntent().getBooleanExtra("isNotification", true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Replaces the main thread's StrictMode thread policy with one that permits all
            // operations, so disk or network work on this thread is not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        if (startupState == 0) {
            startupState = 1;
        }
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new AddEntryClickListener());
        // Position 5 falls to the default case and hides the button until a page or tab selection
        // shows it.
        updateFabForPage(5);

        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        if (viewPager != null) {
            // Must run before setupWithViewPager, which builds the tabs from the adapter's page
            // titles "Calculation" and "List".
            setupViewPager(viewPager);
        }
        tabLayout.setupWithViewPager(viewPager);

        if (isNotification) {
            // The pager holds two pages, so ViewPager clamps index 2 to the last page, which is
            // the List page. The button is then shown to match that page.
            viewPager.setCurrentItem(2, true);
            fab.show();
        }

        // Selecting a tab and swiping the pager both lead to updateFabForPage, so the button
        // matches the page whichever way the user moves.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateFabForPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (viewPager != null) {
            // Besides updating the button, each page change tries to show the interstitial.
            viewPager.addOnPageChangeListener(new PageChangeListener());
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        // Closing the ad and finding no ad loaded in showInterstitialAd both end in the same
        // onAdClosed method.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AgeMainActivity.this.onAdClosed();
            }
        });

        // Load ads into Interstitial Ad
        loadAd();
    }

    private void showSaveDialog() {
        // This function will call with every new item, so that we have to reloaded the layout
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        @SuppressLint("InflateParams")
        final View sad_dialogView = layoutInflaterAndroid.inflate(R.layout.dialogbox_savetolist, null);
        final TextView tvDD = sad_dialogView.findViewById(R.id.tvSDDayOrError);
        final EditText etDD = sad_dialogView.findViewById(R.id.etSD_dd);
        final EditText etMM = sad_dialogView.findViewById(R.id.etSD_mm);
        final EditText etYYYY = sad_dialogView.findViewById(R.id.etSD_yyyy);
        final LinearLayout btnCalendar = sad_dialogView.findViewById(R.id.llSD_CalendarButton);
        final EditText etName = sad_dialogView.findViewById(R.id.etds_name);
        final EditText etMobile = sad_dialogView.findViewById(R.id.etds_mobileno);
        final TextView tvDiscard = sad_dialogView.findViewById(R.id.tvds_discard);
        // The profileImage field is reassigned to the newest dialog's image view. onActivityResult
        // and the remove-photo confirmation both update the dialog opened last.
        profileImage = sad_dialogView.findViewById(R.id.imgds_profile);
        final MaterialBetterSpinner msCategory = sad_dialogView.findViewById(R.id.spnds_category);
        Button btnSave = sad_dialogView.findViewById(R.id.btnds_save);

        // Set default values
        tvDiscard.setText(R.string.cancel);
        // The discard text and the calendar button get the theme's touch-feedback background so
        // they react visibly when pressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            tvDiscard.setClickable(true);
            tvDiscard.setBackgroundResource(outValue.resourceId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // outValue is reused here. On Lollipop and later the calendar button gets the
                // borderless ripple, while the discard text keeps the bounded one that was already
                // applied above.
                getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            }
            btnCalendar.setClickable(true);
            btnCalendar.setBackgroundResource(outValue.resourceId);
        }
        // Resets the shared bitmap to the placeholder so that a photo from an earlier dialog does
        // not carry over.
        profileBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.mnoimg)).getBitmap();
        profileImage.setImageBitmap(profileBitmap);
        // Kept for the whole dialog: it gives the picker its fallback date and gives the age
        // calculation its current date on save.
        final TodayDate todayDate = new TodayDate();
        selectedDay = todayDate.getDay();
        selectedMonth = todayDate.getMonth();
        selectedYear = todayDate.getYear();
        tvDD.setText("");
        tvDD.setTextColor(getResources().getColor(R.color.colorText));
        etDD.setText("");
        etMM.setText("");
        etYYYY.setText("");
        etDD.requestFocus();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categoryNames);
        msCategory.setAdapter(dataAdapter);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(sad_dialogView);
        builder.setCancelable(true);
        final AlertDialog sad_alertDialog = builder.create();
        // A transparent window background lets the inflated layout's own shape and background show
        // through.
        sad_alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sad_alertDialog.show();
        // Cleared only after show(), so any crop result that arrives while this dialog is open
        // goes to this dialog.
        saveDialogShown = false;
        profileImage.setOnClickListener(new AgeMainActivity.PhotoClickListener());
        // Each date watcher first resets the label to plain text color in beforeTextChanged. It
        // then shows the weekday in the primary color once the whole date is valid.
        etDD.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tvDD.setText("");
                tvDD.setTextColor(getResources().getColor(R.color.colorText));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A second day digit moves focus to the month field.
                if (etDD.getText().toString().length() == 2) {
                    etMM.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (etDD.getText().toString().length() == 1) {
                    // A first digit of 4 to 9 cannot begin a two-digit day, so it is padded, for
                    // example "5" becomes "05". That setText runs this watcher again with two
                    // digits, and the focus step then moves to the month.
                    if (Integer.parseInt(etDD.getText().toString()) > 3) {
                        etDD.setText("0" + etDD.getText().toString());
                    }
                } else {
                    // The "0" prefix lets an empty field parse as 0. A two-digit value above 31 is
                    // clamped, for example "39" becomes "31".
                    if (Integer.parseInt("0" + etDD.getText().toString()) > 31) {
                        etDD.setText("31");
                    }
                }
                // A label is shown only if day and month are positive, the year has reached four
                // digits (above 999) and DateValidator accepts the date. It shows the day name
                // that AgeDifference returns for that day, month and year.
                if (Integer.parseInt("0" + etDD.getText().toString()) > 0 && Integer.parseInt("0" + etMM.getText().toString()) > 0 && Integer.parseInt("0" + etYYYY.getText().toString()) > 999 && new DateValidator(etDD.getText().toString(), etMM.getText().toString(), etYYYY.getText().toString()).isValid()) {
                    tvDD.setText(new AgeDifference(Integer.parseInt("0" + etDD.getText().toString().trim()), Integer.parseInt("0" + etMM.getText().toString().trim()), Integer.parseInt("0" + etYYYY.getText().toString().trim())).getDayName());
                } else {
                    tvDD.setText("");
                }
                tvDD.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        etMM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tvDD.setText("");
                tvDD.setTextColor(getResources().getColor(R.color.colorText));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etMM.getText().toString().length() == 2) {
                    etYYYY.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (etMM.getText().toString().length() == 1) {
                    // Only "1" can begin a two-digit month, so 2 to 9 is padded, for example "7"
                    // becomes "07". Two-digit values above 12 are clamped to "12".
                    if (Integer.parseInt(etMM.getText().toString()) > 1) {
                        etMM.setText("0" + etMM.getText().toString());
                    }
                } else {
                    if (Integer.parseInt("0" + etMM.getText().toString()) > 12) {
                        etMM.setText("12");
                    }
                }
                if (Integer.parseInt("0" + etDD.getText().toString()) > 0 && Integer.parseInt("0" + etMM.getText().toString()) > 0 && Integer.parseInt("0" + etYYYY.getText().toString()) > 999 && new DateValidator(etDD.getText().toString(), etMM.getText().toString(), etYYYY.getText().toString()).isValid()) {
                    tvDD.setText(new AgeDifference(Integer.parseInt("0" + etDD.getText().toString().trim()), Integer.parseInt("0" + etMM.getText().toString().trim()), Integer.parseInt("0" + etYYYY.getText().toString().trim())).getDayName());
                } else {
                    tvDD.setText("");
                }
                tvDD.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        etYYYY.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tvDD.setText("");
                tvDD.setTextColor(getResources().getColor(R.color.colorText));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A fourth year digit moves focus to the name field. The year is never padded or
                // clamped.
                if (etYYYY.getText().toString().length() == 4) {
                    etName.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (Integer.parseInt("0" + etDD.getText().toString()) > 0 && Integer.parseInt("0" + etMM.getText().toString()) > 0 && Integer.parseInt("0" + etYYYY.getText().toString()) > 999 && new DateValidator(etDD.getText().toString(), etMM.getText().toString(), etYYYY.getText().toString()).isValid()) {
                    tvDD.setText(new AgeDifference(Integer.parseInt("0" + etDD.getText().toString().trim()), Integer.parseInt("0" + etMM.getText().toString().trim()), Integer.parseInt("0" + etYYYY.getText().toString().trim())).getDayName());
                } else {
                    tvDD.setText("");
                }
                tvDD.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A ten-character mobile number hides the keyboard, using the dialog view's window
                // token.
                if (etMobile.getText().toString().length() == 10) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(sad_dialogView.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Add date picker on the calendar button
        btnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int datePopupSelectedDay, datePopupselectedMonth, datePopupselectedYear;
                // DatePickerDialog months are 0-based. A valid typed date seeds the picker with
                // month minus 1, for example month field "03" opens at picker month 2. Otherwise
                // the picker opens at the stored fallback date.
                if (Integer.parseInt("0" + etDD.getText().toString()) > 0 && Integer.parseInt("0" + etMM.getText().toString()) > 0 && Integer.parseInt("0" + etYYYY.getText().toString()) > 999 && new DateValidator(etDD.getText().toString(), etMM.getText().toString(), etYYYY.getText().toString()).isValid()) {
                    datePopupSelectedDay = Integer.parseInt("0" + etDD.getText().toString());
                    datePopupselectedMonth = Integer.parseInt("0" + etMM.getText().toString()) - 1;
                    datePopupselectedYear = Integer.parseInt("0" + etYYYY.getText().toString());
                } else {
                    datePopupSelectedDay = selectedDay;
                    datePopupselectedMonth = selectedMonth - 1;
                    datePopupselectedYear = selectedYear;
                }
                new DatePickerDialog(AgeMainActivity.this, new DateSetListener(), datePopupselectedYear, datePopupselectedMonth, datePopupSelectedDay).show();
            }

            class DateSetListener implements DatePickerDialog.OnDateSetListener {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // Turns the picker's 0-based month back to 1-based and pads day and month to
                    // two digits, for example 7 becomes "07". Setting the text fires the watchers,
                    // which refresh the weekday label.
                    DecimalFormat mFormat = new DecimalFormat("00");
                    selectedDay = day;
                    selectedMonth = month + 1;
                    selectedYear = year;
                    etDD.setText("" + mFormat.format(selectedDay));
                    etMM.setText("" + mFormat.format(selectedMonth));
                    etYYYY.setText("" + selectedYear);
                    etName.requestFocus();
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same checks as the live label: day 1 or more, month 1 or more, a four-digit
                // year and DateValidator approval. After the date, the name and then the category
                // must be non-empty.
                if (Integer.parseInt("0" + etDD.getText().toString()) >= 1 && Integer.parseInt("0" + etMM.getText().toString()) >= 1 && Integer.parseInt("0" + etYYYY.getText().toString()) >= 1000 && new DateValidator(etDD.getText().toString(), etMM.getText().toString(), etYYYY.getText().toString()).isValid()) {
                    if (etName.getText().toString().length() == 0) {
                        AppUtils.showMessage(AgeMainActivity.this, "Enter name", false, false);
                    } else {
                        if (msCategory.getText().toString().length() != 0) {
                            // A database connection is opened for each save and closed at the end
                            // of this branch, whether or not the insert succeeded.
                            BirthdayDatabase birthdayDatabase = new BirthdayDatabase(AgeMainActivity.this);
                            birthdayDatabase.open();
                            // Arguments are in the order name, day, month, year, category, mobile
                            // and image bytes. A positive return value counts as success.
                            long successChk = birthdayDatabase.insertEntry(etName.getText().toString().trim(), Integer.parseInt("0" + etDD.getText().toString().trim()), Integer.parseInt("0" + etMM.getText().toString().trim()), Integer.parseInt("0" + etYYYY.getText().toString().trim()), msCategory.getText().toString().trim(), etMobile.getText().toString().trim(), AppUtils.getImageBytes(AgeMainActivity.this, profileImage, AgeMainActivity.photoSelected));
                            if (successChk > 0) {
                                // The dialog closes only on success. On failure it stays open with
                                // the input kept so the user can try again.
                                sad_alertDialog.dismiss();
                                AppUtils.showMessage(AgeMainActivity.this, "Saved", true, false);
                            } else {
                                AppUtils.showMessage(AgeMainActivity.this, "Unable to save data", false, false);
                            }
                            // The entry handed to AdsManager is read back as the last row of
                            // getAllEntries rather than built from the input, only after a
                            // successful insert.
                            Cursor cursor = birthdayDatabase.getAllEntries();
                            if (successChk > 0 && cursor != null) {
                                cursor.moveToLast();
                                BirthdayEntry birthdayEntry = new BirthdayEntry();
                                // Columns are read by index: 0 id, 1 name, 2 day, 3 month, 4 year,
                                // 5 category and 7 photo. Column 6 is not read.
                                birthdayEntry.setId(cursor.getInt(0));
                                birthdayEntry.setName(cursor.getString(1));
                                birthdayEntry.setDay(cursor.getInt(2));
                                birthdayEntry.setMonth(cursor.getInt(3));
                                birthdayEntry.setYear(cursor.getInt(4));
                                birthdayEntry.setCategory(cursor.getString(5));
                                birthdayEntry.setPhoto(cursor.getBlob(7));
                                // AgeCalculator takes today's year, month and day, then the stored
                                // year, month and day, which is the reverse of the day-month-year
                                // order used in insertEntry.
                                AgeCalculator calculator = new AgeCalculator(todayDate.getYear(), todayDate.getMonth(), todayDate.getDay(), cursor.getInt(4), cursor.getInt(3), cursor.getInt(2));
                                birthdayEntry.setAge(calculator.getAge());
                                birthdayEntry.setDaysToNextBirthday(calculator.getDaysToNextBirthday());
                                AdsManager.addEntry(birthdayEntry);
                            }
                            if (cursor != null) {
                                // The cursor is closed even after a failed insert, because
                                // getAllEntries is queried in both cases.
                                cursor.close();
                            }
                            birthdayDatabase.close();
                        } else {
                            AppUtils.showMessage(AgeMainActivity.this, "Select category", false, false);
                        }
                    }
                } else {
                    tvDD.setText(R.string.invalid_date);
                    tvDD.setTextColor(getResources().getColor(R.color.colorRed));
                    etDD.requestFocus();
                }
            }
        });
        // Set onClick listener on discard button
        tvDiscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discarding closes the dialog without saving. profileBitmap keeps whatever the
                // dialog last held.
                sad_alertDialog.dismiss();
            }
        });
    }

    private void showInterstitialAd() {
        // An ad that is still loading or failed to load is skipped, and the close handler runs at
        // once, so callers continue the same way whether or not an ad appears.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            onAdClosed();
        }
    }

    private void startCrop(Uri imageUri) {
        CropImage.ActivityBuilder cropImage = CropImage.activity(imageUri);
        cropImage.setGuidelines(CropImageView.Guidelines.ON);
        // Equal width and height give a square crop frame.
        cropImage.setAspectRatio(3, 3);
        // Asks the cropper to write an output image. Its URI comes back in the result that
        // onActivityResult reads under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        cropImage.setNoOutputImage(false);
        cropImage.start(this);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls fixes the positions: Calculation is 0 and List is 1.
        // updateFabForPage depends on those positions.
        AgeMainActivity.TabPagerAdapter adapter = new AgeMainActivity.TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new CalculationFragment(), "Calculation");
        adapter.addFragment(new AdsManager(), "List");
        viewPager.setAdapter(adapter);
    }

    private void updateFabForPage(int position) {
        // Only position 1, the List page, shows the button. Position 0 and any other value hide
        // it.
        switch (position) {
            case 0:
                fab.hide();
                break;
            case 1:
                fab.show();
                break;
            default:
                fab.hide();
        }
    }

    private void showAlertDialog(int alertId) {
        LayoutInflater cdab_layoutInflaterAndroid = LayoutInflater.from(this);
        @SuppressLint("InflateParams")
        View cdab_dialogView = cdab_layoutInflaterAndroid.inflate(R.layout.cdialog_alert_box, (ViewGroup) findViewById(R.id.CDAB_container));

        TextView tvCDAB_Title = cdab_dialogView.findViewById(R.id.tvalertbox_title);
        TextView tvCDAB_Msg = cdab_dialogView.findViewById(R.id.tvalertbox_message);
        Button btnCDAB_Yes = cdab_dialogView.findViewById(R.id.btnalertbox_yes);
        Button btnCDAB_No = cdab_dialogView.findViewById(R.id.btnalertbox_no);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            btnCDAB_Yes.setClickable(true);
            btnCDAB_No.setClickable(true);
            btnCDAB_Yes.setBackgroundResource(outValue.resourceId);
            btnCDAB_No.setBackgroundResource(outValue.resourceId);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(cdab_dialogView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // Only the photo removal id fills the texts and wires the buttons.
        if (alertId == CalculationFragment.REQUEST_REMOVE_PHOTO) {
            tvCDAB_Title.setText(R.string.heading_remove_photo);
            tvCDAB_Msg.setText(R.string.message_remove_photo);
            btnCDAB_No.setText(R.string.no);
            btnCDAB_Yes.setText(R.string.yes);

            btnCDAB_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal clears the shared bitmap and puts the placeholder back in the newest
                    // dialog's image view. The next tap on the photo then opens the picker
                    // directly.
                    AgeMainActivity.profileBitmap = null;
                    profileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mnoimg));
                    photoSelected = false;
                    alertDialog.dismiss();
                }
            });
            btnCDAB_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        }
    }

    private void loadAd() {
        // A new request is sent only when no ad is loading or loaded, so a second call does not
        // start a duplicate load.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void onAdClosed() {

    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default behavior. The toolbar's navigation click also comes here.
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true. Any other id is passed to the superclass.
        int id = item.getItemId();

        Intent myIntent;
        if (id == R.id.action_settings) {
            myIntent = new Intent(AgeMainActivity.this, SettingActivity.class);
            startActivity(myIntent);
            return true;
        } else if (id == R.id.action_rate_it) {
            try {
                // Tries the store's market: link for this package first. If no app can handle it,
                // ActivityNotFoundException falls back to the store's web page for the same
                // package.
                myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName()));
                startActivity(myIntent);
            }
            return true;
        } else if (id == R.id.action_about_us) {
            myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/privacy-policy"));
            startActivity(myIntent);
            return true;
        } else if (id == R.id.action_exit) {
            // Finishes only this activity, not the whole task.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Check if the required permissions have been granted
        if (pendingUri != null && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Start cropping the saved pendingUri
            startCrop(pendingUri);
        } else {
            // Permissions missing, show error
            AppUtils.showMessage(this, "Cancelling, required permissions are not granted", true, false);
        }
    }

    /**
     * Keeps fragments and titles in two lists that must stay index-aligned. addFragment appends to
     * both, and every page must be added before the adapter is set on the pager.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<String> mTitles = new ArrayList<>();
        private final List<Fragment> mFragments = new ArrayList<>();

        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list. getPageTitle indexes the title list
            // with the same position.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Runs for each swipe or programmatic page change, including the jump made in
            // onCreate, and tries to show the interstitial each time.
            updateFabForPage(position);
            showInterstitialAd();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    class AddEntryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Resetting the flag before the dialog opens makes the first tap on its photo go
            // straight to the picker.
            AgeMainActivity.photoSelected = false;
            showSaveDialog();
            // Show an interstitial on every second click
            if (clickCount % 2 == 1) {
                showInterstitialAd();
            }
            clickCount++;
        }
    }

    class PhotoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // With a photo already chosen, a menu offers to change it or remove it. Without one,
            // the picker opens directly.
            if (photoSelected) {
                final CharSequence[] options = {"Change Photo", "Remove Photo"};
                AlertDialog.Builder builder = new AlertDialog.Builder(AgeMainActivity.this);
                builder.setTitle("Profile Photo!");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // The choice is matched by option text, so renaming an entry in the
                        // options array requires changing these comparisons too.
                        if (options[item].equals("Change Photo")) {
                            // The picker's result comes back to onActivityResult under
                            // PICK_IMAGE_CHOOSER_REQUEST_CODE and continues to permissions or to
                            // cropping.
                            CropImage.startPickImageActivity(AgeMainActivity.this);
                        } else if (options[item].equals("Remove Photo")) {
                            showAlertDialog(CalculationFragment.REQUEST_REMOVE_PHOTO);
                        }
                    }
                });
                builder.show();
            } else {
                CropImage.startPickImageActivity(AgeMainActivity.this);
            }
        }
    }
}
