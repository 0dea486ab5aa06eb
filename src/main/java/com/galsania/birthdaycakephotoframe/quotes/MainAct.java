/*
 * Entry screen listing the birthday categories through BirthdayCategoryAdapter, with the app's
 * toolbar menu. onCreate fills the list from the birhday_categories array, requests a banner only
 * when a network is connected, and creates the static interstitial that category taps show through
 * showInterstitial. The menu offers up navigation, sharing the app link, and opening the more-apps
 * and rate links.
 */
package com.galsania.birthdaycakephotoframe.quotes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class MainAct extends AppCompatActivity {
    /**
     * Static so BirthdayCategoryAdapter can show it on a tap; assigned anew by each onCreate.
     */
    public static InterstitialAd interstitialAd;
    private ListView categoryList;
    private ArrayList<String> categories;
    private AdView adView;

    public MainAct() {
    }

    /**
     * Loads only when no request is running and no ad is ready, so repeated calls do not stack
     * requests. It reads the field directly, so it is only called after onCreate assigns it.
     */
    public static void loadInterstitial() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

    }

    /**
     * Empty body: a closed ad and a skipped ad both end with nothing further.
     */
    public static void onAdDismissed() {
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        this.adView.loadAd(adRequest);
    }

    /**
     * The ad is shown only when it exists and isLoaded() returns true. Otherwise onAdDismissed runs
     * directly, so the caller's flow is the same either way.
     */
    public static void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            onAdDismissed();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.qutes_birthdaylist_activity);
        this.categoryList = (ListView) findViewById(R.id.listCatName);
        // Same array the adapter reads for its labels, so list positions line up with the
        // adapter's rows.
        this.categories = new ArrayList(Arrays.asList(this.getResources().getStringArray(R.array.birhday_categories)));
        this.categoryList.setAdapter(new BirthdayCategoryAdapter(this, this.categories));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        Typeface typeFace = Typeface.createFromAsset(this.getAssets(), AppConstants.FONT_PATH);
        textView.setText("Birthday SMS");
        textView.setTypeface(typeFace);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        // The up arrow comes back through onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(25.0F);
        }

        this.adView = (AdView) this.findViewById(R.id.ad_view);
        // A banner is requested only when a network is up. Without one, the view is set to GONE
        // and takes no space.
        if (this.isNetworkConnected()) {
            // An exception from the banner request is printed and the screen still opens.
            try {
                this.loadBannerAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.adView.setVisibility(View.GONE);
        }

        // Assigned before loadInterstitial, which reads this field.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.ad_id_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                MainAct.onAdDismissed();
            }
        });
        // The first request starts at once so an ad may be ready by the first category tap.
        loadInterstitial();

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like the back key; an exception from it is printed and the item still counts
        // as handled.
        if (item.getItemId() == android.R.id.home) {
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        } else {
            if (item.getItemId() == R.id.share_app) {

                // The link is appended directly to the share text with no separator.
                String text = AppConstants.SHARE_TEXT + AppConstants.APP_URL;

                Intent myIntent = new Intent();
                myIntent.setAction(Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                myIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(myIntent);
            } else if (item.getItemId() == R.id.moreapp) {

                Uri uri = Uri.parse( AppConstants.MORE_APPS_URL);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // With no app able to open the link, startActivity throws
                // ActivityNotFoundException and a toast is shown instead.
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


            // Handled items also return the superclass result rather than true.
            return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Returns true only when an active network exists and is connected or connecting;
     * getActiveNetworkInfo() returns null when no network is active, which gives false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
