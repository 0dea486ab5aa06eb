/*
 * Shows a saved image and lets the user send it to other apps, with a toolbar menu for app-level
 * links. onCreate reads the image path from the launching intent into imagePath and shows a
 * preview. It then wires one button per target, either to a private share method or, for WhatsApp,
 * to an inline lambda. Each share reads imagePath, so shares only work after onCreate has set it.
 * The WhatsApp, Facebook, Instagram, Skype and Twitter shares first check that the target package
 * has a launch intent, then send an ACTION_SEND intent with a FileProvider content URI and the app
 * name and URL as text; if the check fails they show a toast. The Pinterest button opens the
 * system chooser instead.
 */
package com.galsania.birthdaycakephotoframe.mycreation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galsania.birthdaycakephotoframe.AppConstants;
import com.galsania.birthdaycakephotoframe.Main_Activity;
import com.galsania.birthdaycakephotoframe.R;

import java.io.File;

public class Activity_MyApp_DeleteSha extends AppCompatActivity {
    private AdView adView;
    ImageView facebookButton;
    ImageView instagramButton;
    /**
     * Path of the image file, taken from the "ImagePath" intent extra. It is null if the extra is
     * absent, and new File(null) throws NullPointerException in every share method.
     */
    private String imagePath;
    ImageView previewImage;
    ImageView skypeButton;
    TextView homeLabel;
    ImageView twitterButton;
    ImageView whatsappButton;
    ImageView pinterestButton;


    /**
     * The launch-intent check is the installed test: null means the package has no launchable
     * activity, and the toast is shown instead. Any exception from building or starting the intent
     * is caught by the inner Exception handler. Examples are getUriForFile rejecting a path
     * outside the provider's configured roots, or no matching activity. The failure is only
     * printed and the method returns silently. The outer handlers cover errors from the package
     * lookup and the toast.
     */
    private void shareToFacebook() {
        try {
            if (getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.setPackage("com.facebook.katana");
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.galsania.birthdaycakephotoframe.provider", new File(this.imagePath)));
                    share.putExtra(Intent.EXTRA_TEXT, AppConstants.appName + " " + AppConstants.APP_URL);
                    share.setType("image/jpeg");
                    startActivity(share);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    return;
                } catch (StackOverflowError e3) {
                    e3.printStackTrace();
                    return;
                }
            }
            try {
                Toast.makeText(getApplicationContext(), "Facebook not installed", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            } catch (StackOverflowError e3) {
                e3.printStackTrace();
            }
        } catch (OutOfMemoryError e4) {
            e4.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e5) {
            e5.printStackTrace();
        } catch (ActivityNotFoundException e6) {
            e6.printStackTrace();
        } catch (Resources.NotFoundException e7) {
            e7.printStackTrace();
        } catch (NullPointerException e8) {
            e8.printStackTrace();
        } catch (StackOverflowError e9) {
            e9.printStackTrace();
        } catch (IllegalArgumentException e10) {
            e10.printStackTrace();
        }
    }

    /**
     * Sets no target package and does no installed check; the chooser titled "send" lets the user
     * pick any app that accepts image/jpeg. There is no try/catch here, so an exception from
     * getUriForFile or startActivity propagates to the click handler.
     */
    private void shareViaChooser() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text");
        intent.putExtra(Intent.EXTRA_TEXT, AppConstants.appName + " " + AppConstants.APP_URL);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.galsania.birthdaycakephotoframe.provider", new File(this.imagePath)));
        // This replaces the "text" type set above, so the chooser lists apps matching image/jpeg.
        intent.setType("image/jpeg");
        // Lets whichever app is picked in the chooser read the content URI for the image.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "send"));
    }

    /**
     * Same flow as shareToFacebook with a short toast. The package lookup is outside any try, so
     * only failures while building or starting the intent are caught.
     */
    private void shareToInstagram() {
        if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setPackage("com.instagram.android");
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.galsania.birthdaycakephotoframe.provider", new File(this.imagePath)));
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.appName + " " + AppConstants.APP_URL);
                shareIntent.setType("image/jpeg");
                startActivity(shareIntent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                return;
            } catch (StackOverflowError e3) {
                e3.printStackTrace();
                return;
            }
        }
        try {
            Toast.makeText(getApplicationContext(), "Instagram not installed", Toast.LENGTH_SHORT).show();
        } catch (Exception e4) {
            e4.printStackTrace();
        } catch (OutOfMemoryError e5) {
            e5.printStackTrace();
        } catch (StackOverflowError e6) {
            e6.printStackTrace();
        }
    }

    /**
     * Same flow, aimed at the Skype package. The fallback toast is LENGTH_LONG.
     */
    private void shareToSkype() {
        if (getPackageManager().getLaunchIntentForPackage("com.skype.raider") != null) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setPackage("com.skype.raider");
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.galsania.birthdaycakephotoframe.provider", new File(this.imagePath)));
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.appName + " " + AppConstants.APP_URL);
                shareIntent.setType("image/jpeg");
                startActivity(shareIntent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                return;
            } catch (StackOverflowError e3) {
                e3.printStackTrace();
                return;
            }
        }
        try {
            // Uses the activity as the toast context, where the Facebook, Instagram and WhatsApp
            // fallbacks use the application context.
            Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_LONG).show();
        } catch (Exception e4) {
            e4.printStackTrace();
        } catch (OutOfMemoryError e5) {
            e5.printStackTrace();
        } catch (StackOverflowError e6) {
            e6.printStackTrace();
        }
    }

    /**
     * Same flow, aimed at the Twitter package. The fallback toast is LENGTH_LONG.
     */
    private void shareToTwitter() {
        if (getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setPackage("com.twitter.android");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.galsania.birthdaycakephotoframe.provider", new File(this.imagePath)));
                intent.putExtra(Intent.EXTRA_TEXT, AppConstants.appName + " " + AppConstants.APP_URL);
                intent.setType("image/jpeg");
                startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                return;
            } catch (StackOverflowError e3) {
                e3.printStackTrace();
                return;
            }
        }
        try {
            Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_LONG).show();
        } catch (Exception e4) {
            e4.printStackTrace();
        } catch (OutOfMemoryError e5) {
            e5.printStackTrace();
        } catch (StackOverflowError e6) {
            e6.printStackTrace();
        }
    }

    /**
     * Defers to the default back behaviour, which finishes this activity. The toolbar's up item
     * routes through here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The view lookups below depend on this layout. A missing id yields null, and the
        // setOnClickListener call on it throws.
        setContentView(R.layout.activity_share);
        PreferenceManager.getDefaultSharedPreferences(this);
        // The caller must put the file path under the key "ImagePath"; every share and the preview
        // read it from this field.
        this.imagePath = getIntent().getStringExtra("ImagePath");
        homeLabel = findViewById(R.id.tvhome);
        this.previewImage = findViewById(R.id.ivshareimage);
        this.whatsappButton = findViewById(R.id.sharewhatsapp);
        this.facebookButton = findViewById(R.id.share_facebook);
        this.instagramButton = findViewById(R.id.share_instagram);
        this.skypeButton = findViewById(R.id.share_skype);
        this.twitterButton = findViewById(R.id.share_twitter);
        pinterestButton =  findViewById(R.id.share_pinterest);

        // Starts Main_Activity and finishes this one, so back from the main screen does not return
        // here.
        homeLabel.setOnClickListener(view -> { startActivity(new Intent(Activity_MyApp_DeleteSha.this, Main_Activity.class));
            finish();
            });

        this.adView = findViewById(R.id.ad_view);
        this.adView.loadAd(new AdRequest.Builder().build());
        // The ad view is only made visible from onAdLoaded; a failed load leaves whatever
        // visibility the layout gives it.
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        this.whatsappButton.setOnClickListener(view -> {
            // Inline version of the same installed-check and share flow used by shareToFacebook,
            // aimed at the WhatsApp package. Caught failures return without any message.
            if (getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.setPackage("com.whatsapp");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.galsania.birthdaycakephotoframe.provider", new File(imagePath)));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.appName + " " + AppConstants.APP_URL);
                    shareIntent.setType("image/jpeg");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    return;
                } catch (StackOverflowError e3) {
                    e3.printStackTrace();
                    return;
                }
            }
            try {
                Toast.makeText(getApplicationContext(), "WhatsApp not installed", Toast.LENGTH_SHORT).show();
            } catch (Exception e4) {
                e4.printStackTrace();
            } catch (OutOfMemoryError e5) {
                e5.printStackTrace();
            } catch (StackOverflowError e6) {
                e6.printStackTrace();
            }
        });
        this.facebookButton.setOnClickListener(view -> shareToFacebook());
        this.instagramButton.setOnClickListener(view -> shareToInstagram());
        this.skypeButton.setOnClickListener(view -> shareToSkype());
        this.twitterButton.setOnClickListener(view -> shareToTwitter());
        // This button does not target a package; it goes through the general chooser, so any app
        // accepting images can be picked.
        this.pinterestButton.setOnClickListener(view -> shareViaChooser());

        BitmapFactory.decodeFile(this.imagePath);
        // Uri.parse on a bare path gives a URI with no scheme, and ImageView then loads it as a
        // file path. A path prefixed with a scheme would be resolved through that scheme instead.
        this.previewImage.setImageURI(Uri.parse(this.imagePath));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        // createFromAsset throws if FONT_PATH does not name an asset font, which would abort
        // onCreate.
        Typeface titleTypeface = Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH);
        mTitle.setText("Birthday Images");
        mTitle.setTypeface(titleTypeface);
        setSupportActionBar(toolbar);
        // Clears the default toolbar title so only the custom toolbar_title TextView shows text.
        getSupportActionBar().setTitle(null);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // Elevation is set only on Lollipop and newer; older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ab.setElevation(25.0F);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu_main items show in the toolbar.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Dispatches on the item id: up goes back, share_app sends a text intent, and moreapp and
     * rate_us both build an ACTION_VIEW intent that shares the launch-and-toast block at the end.
     * Any other id goes straight to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent goToMarket;
        if (item.getItemId() == android.R.id.home) {
            try {
                onBackPressed();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } else if (item.getItemId() == R.id.share_app) {
            // Joins the name and URL with no separator, unlike the image shares, which put a space
            // between them. For example, appName "Cake" and APP_URL "u" give "Caketu" with the u
            // directly appended: "Cakeu".
            String msg = AppConstants.appName + AppConstants.APP_URL;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            // Unlike the market links, this call has no catch, so a device with no app for
            // text/plain throws ActivityNotFoundException here.
            startActivity(sendIntent);
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.moreapp) {
            goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.MORE_APPS_URL));
        } else if (item.getItemId() != R.id.rate_us) {
            return super.onOptionsItemSelected(item);
        } else {
            goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.APP_URL));
        }
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e2) {
            Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
