/*
 * Shows all messages of one category and opens the pager at the tapped one. onCreate takes the
 * category id and name from the launching intent, resolves the string array named category_<id>,
 * and hands it to BirthdayMessageAdapter. A tap passes the id and position on to
 * BirthdayQuetespagerActivity, which loads the same array itself. The screen also loads a banner
 * and its own interstitial and handles the toolbar menu of share, more-apps and rate actions.
 */
package com.galsania.birthdaycakephotoframe.quotes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galsania.birthdaycakephotoframe.AppConstants;
import com.galsania.birthdaycakephotoframe.R;

import java.util.ArrayList;
import java.util.Arrays;

public class BirthdayQuataListAcitivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ListView messageList;
    /**
     * Messages of the current category in resource order; list positions index straight into it.
     */
    private ArrayList<String> messages;
    private String categoryId;
    private String categoryName;
    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * A new interstitial is requested only when both isLoading() and isLoaded() return false. This method reads
     * interstitialAd, so it must not run before that field is assigned in onCreate.
     */
    private void loadInterstitial() {
        if (!this.interstitialAd.isLoading() && !this.interstitialAd.isLoaded()) {

            this.interstitialAd.loadAd(new AdRequest.Builder().build());

        }

    }

    /**
     * Runs when the interstitial closes; its body is empty, so closing the ad leads to no further
     * step.
     */
    private void onAdDismissed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quetes_activity_birthday_qautylist);

        this.messageList = (ListView) findViewById(R.id.listView_birthadayquty);

        Intent data = getIntent();
        // Both extras are set by BirthdayCategoryAdapter; a missing cat_id gives null, which the
        // concatenation below turns into the name "category_null".
        this.categoryId = data.getStringExtra("cat_id");
        this.categoryName = data.getStringExtra("cat_name");
        Resources res = getResources();

        // Example: cat_id "4" looks up the array category_4. When no array has that name,
        // getIdentifier returns 0 and getStringArray below throws Resources.NotFoundException.
        int resId = res.getIdentifier("category_" + categoryId, "array", getPackageName());

        messages = new ArrayList<String>(Arrays.asList(res.getStringArray(resId)));

        messageList.setAdapter(new BirthdayMessageAdapter(this, messages));

        messageList.setOnItemClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        Typeface typeFace = Typeface.createFromAsset(this.getAssets(), AppConstants.FONT_PATH);
        // This fixed heading is what the user sees; the action bar title is cleared below so only
        // this custom text shows.
        textView.setText("Birthday SMS");
        textView.setTypeface(typeFace);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(25.0F);
        }


        this.adView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        this.adView.loadAd(adRequest);
        // The banner request starts before the listener is attached. The onAdLoaded() override makes the
        // view visible.
        this.adView.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                BirthdayQuataListAcitivity.this.adView.setVisibility(View.VISIBLE);
            }
        });

        // Each onCreate makes its own interstitial, separate from the static ones held by MainAct
        // and BirthdayQuetespagerActivity.
        this.interstitialAd = new InterstitialAd(this);

        this.interstitialAd.setAdUnitId(this.getString(R.string.ad_id_interstitial));
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                BirthdayQuataListAcitivity.this.onAdDismissed();
            }
        });
        this.loadInterstitial();

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    /**
     * The name goes out under the key cat_data rather than cat_name; the pager rebuilds its
     * content from cat_id and opens at selectedposition.
     */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent myIntent = new Intent(this, BirthdayQuetespagerActivity.class);
        myIntent.putExtra("cat_id", this.categoryId);
        myIntent.putExtra("cat_data", this.categoryName);
        myIntent.putExtra("selectedposition", position);
        startActivity(myIntent);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and behaves like the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        } else {
            if (item.getItemId() == R.id.share_app) {

                // The shared text is the share message followed directly by the app link, with no
                // separator.
                String text = AppConstants.SHARE_TEXT + AppConstants.APP_URL;

                Intent myIntent = new Intent();
                myIntent.setAction(Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                myIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(myIntent);
            } else if (item.getItemId() == R.id.moreapp) {

                Uri uri = Uri.parse( AppConstants.MORE_APPS_URL);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // When no app can open the link, startActivity throws ActivityNotFoundException
                // and a toast is shown instead.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this.getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }

            } else if (item.getItemId() == R.id.rate_us) {

                Uri uri = Uri.parse(AppConstants.APP_URL);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this.getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }


            // Handled share, more-apps and rate items still return the superclass result.
            return super.onOptionsItemSelected(item);
        }
    }
}
