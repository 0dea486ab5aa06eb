/*
 * Pages through one category's messages one per screen, starting at the tapped entry. onCreate
 * reloads the category_<id> array, wraps it in WishPagerAdapter and listens for page changes;
 * onPageSelected keeps the previous and next arrows and the "n/total" counter in step with the
 * current page. The arrows move the pager by one, and BirthdayWishFragment pages call the static
 * showInterstitial after a copy. The static interstitial is shared by all instances and lives from
 * onCreate to onDestroy.
 */
package com.galsania.birthdaycakephotoframe.quotes;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galsania.birthdaycakephotoframe.R;

import java.util.ArrayList;
import java.util.Arrays;

public class BirthdayQuetespagerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * The field is static so BirthdayWishFragment can call showInterstitial without a reference to
     * the activity. Each onCreate replaces it, and onDestroy clears it.
     */
    public static InterstitialAd interstitialAd;
    public PagerAdapter pagerAdapter;
    /**
     * Index from the selectedposition extra, or -1 when the extra is absent, which leaves the
     * pager on page 0.
     */
    public int startPosition;
    private AdView adView;
    private ViewPager viewPager;
    private ArrayList<String> greetings;
    private TextView counterText;
    private ImageView nextButton;
    private ImageView previousButton;
    /**
     * Incremented on every page selection.
     */
    public int pageChangeCount = 0;

    /**
     * Reads the static field directly, so it is only called after onCreate assigns it; it requests
     * only when no load is running and no ad is ready.
     */
    public static void loadInterstitial() {
        if (!BirthdayQuetespagerActivity.interstitialAd.isLoading() && !BirthdayQuetespagerActivity.interstitialAd.isLoaded()) {
            BirthdayQuetespagerActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
        }

    }

    /**
     * Has an empty body, so both a closed ad and a skipped one end with nothing further.
     */
    public static void onAdDismissed() {
    }

    /**
     * The ad is shown only when the field is set and isLoaded() returns true. Otherwise onAdDismissed
     * runs at once, so callers continue the same way whether or not an ad appears.
     */
    public static void showInterstitial() {
        if (BirthdayQuetespagerActivity.interstitialAd != null && BirthdayQuetespagerActivity.interstitialAd.isLoaded()) {
            BirthdayQuetespagerActivity.interstitialAd.show();
        } else {
            BirthdayQuetespagerActivity.onAdDismissed();
        }

    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Called by BirthdayWishFragment once a page is both resumed and visible; the body is empty,
     * so the call has no effect here.
     */
    public void registerFragment(BirthdayWishFragment fragment) {
    }

    /**
     * Reads getCurrentItem() rather than pageNumber. Example with 5 greetings: page 0 hides
     * previous, shows next and reads "1/5"; page 4 shows previous, hides next and reads "5/5".
     * With a single greeting both arrows are hidden.
     */
    public void onPageSelected(int pageNumber) {
        if (this.viewPager.getCurrentItem() == 0) {
            this.previousButton.setVisibility(View.INVISIBLE);
        }

        if (this.viewPager.getCurrentItem() > 0) {
            this.previousButton.setVisibility(View.VISIBLE);
        }

        if (this.viewPager.getCurrentItem() < this.greetings.size() - 1) {
            this.nextButton.setVisibility(View.VISIBLE);
        }

        if (this.viewPager.getCurrentItem() == this.greetings.size() - 1) {
            this.nextButton.setVisibility(View.INVISIBLE);
        }

        this.counterText.setText(this.viewPager.getCurrentItem() + 1 + "/" + this.greetings.size());
        ++this.pageChangeCount;

    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The bounds checks keep the index between 0 and size-1, so a tap on an arrow at the edge does
     * nothing.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.button_previous_wish) {
            if (this.viewPager.getCurrentItem() <= 0) {
                return;
            }

            this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1);
        } else if (v.getId() == R.id.button_next_wish) {
            if (this.viewPager.getCurrentItem() >= this.greetings.size() - 1) {
                return;
            }

            this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.quetes_activity_wish_pager);
        this.viewPager = (ViewPager) this.findViewById(R.id.pager);
        this.previousButton = (ImageView) this.findViewById(R.id.button_previous_wish);
        this.nextButton = (ImageView) this.findViewById(R.id.button_next_wish);
        this.counterText = (TextView) this.findViewById(R.id.text_current_wish);
        this.previousButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        Intent data = this.getIntent();
        // Same array name scheme as the list screen, so page i shows the same text as row i there.
        String stringResName = "category_" + data.getStringExtra("cat_id");
        this.startPosition = data.getIntExtra("selectedposition", -1);
        Resources res = this.getResources();
        int resId = res.getIdentifier(stringResName, "array", this.getPackageName());
        this.greetings = new ArrayList(Arrays.asList(this.getResources().getStringArray(resId)));
        // The starting state assumes page 0 and is corrected by onPageSelected when a start position moves
        // the pager.
        this.previousButton.setVisibility(View.INVISIBLE);
        this.counterText.setText("1/" + this.greetings.size());
        // The adapter keeps a reference to greetings, so the page count equals the list size.
        this.pagerAdapter = new BirthdayQuetespagerActivity.WishPagerAdapter(this.getSupportFragmentManager(), this.greetings);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(this);
        // ViewPager clamps a start position past the last page to the last page; an exception from
        // the jump is printed and the pager stays on page 0.
        if (this.startPosition != -1) {
            try {
                this.viewPager.setCurrentItem(this.startPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.adView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        this.adView.loadAd(adRequest);
        // The listener is attached after loadAd; onAdLoaded makes the banner visible.
        this.adView.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                BirthdayQuetespagerActivity.this.adView.setVisibility(View.VISIBLE);
            }
        });

        this.interstitialAd = new InterstitialAd(this);

        this.interstitialAd.setAdUnitId(this.getString(R.string.ad_id_interstitial));
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                BirthdayQuetespagerActivity.onAdDismissed();
            }
        });
        this.loadInterstitial();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, showInterstitial falls through to onAdDismissed until another onCreate
        // assigns a new ad.
        interstitialAd = null;
    }

    /**
     * A FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
     * when a page's fragment does not exist yet.
     */
    private class WishPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<String> greetings;

        public WishPagerAdapter(FragmentManager supportFragmentManager, ArrayList<String> greetings) {
            super(supportFragmentManager);
            this.greetings = greetings;
        }

        public int getCount() {
            return this.greetings.size();
        }

        /**
         * Each page gets its text and index as arguments; BirthdayWishFragment reads greetingText
         * in onCreateView.
         */
        public Fragment getItem(int position) {
            Fragment fragment = new BirthdayWishFragment();
            Bundle args = new Bundle();
            args.putString("greetingText", this.greetings.get(position));
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
