/*
 * Home screen that starts one of three sections from its buttons. Only the age section gets an
 * extra with the intent.
 */
package com.galsania.birthdaycakephotoframe;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galsania.birthdaycakephotoframe.age.ui.AgeMainActivity;
import com.galsania.birthdaycakephotoframe.bdaycard.BirthdayCardActivity;
import com.galsania.birthdaycakephotoframe.quotes.MainAct;

/**
 * The app's home: one button for each section.
 */
public class Main_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // MyScheduledReceiver sends the same extra as true from its notification, so false here
        // tells AgeMainActivity it was opened from the home screen.
        findViewById(R.id.btnAgeCalculator).setOnClickListener(v -> startActivity(
                new Intent(this, AgeMainActivity.class).putExtra("isNotification", false)));
        findViewById(R.id.btnBirthdayCard).setOnClickListener(v -> startActivity(new Intent(this, BirthdayCardActivity.class)));
        findViewById(R.id.btnBirthdayMessages).setOnClickListener(v -> startActivity(new Intent(this, MainAct.class)));
    }
}
