/*
 * Robolectric tests of the screen that shares a saved card. For each app button, a click is
 * expected to toast that the app is missing. Once a launcher activity is registered for that app's
 * package, the same click must start an image/jpeg send aimed at that package, carrying a
 * FileProvider Uri for the card. A second test checks that the remaining share button goes through
 * the system chooser, and that home starts Main_Activity and finishes the screen. The before-each
 * fixture writes the card and clears the provider cache, so every test opens a fresh screen on an
 * existing file.
 */
package com.galsania.birthdaycakephotoframe.mycreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.galsania.birthdaycakephotoframe.Main_Activity;
import com.galsania.birthdaycakephotoframe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {
    /**
     * BUTTONS, PACKAGES and MISSING are parallel arrays: index i pairs a button with the package
     * its intent must target and the toast expected while that package is absent. Skype and
     * Twitter share one generic message.
     */
    private static final int[] BUTTONS = {R.id.sharewhatsapp, R.id.share_facebook, R.id.share_instagram, R.id.share_skype, R.id.share_twitter};
    private static final String[] PACKAGES = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.skype.raider", "com.twitter.android"};
    private static final String[] MISSING = {"WhatsApp not installed", "Facebook not installed", "Instagram not installed",
            "Sorry You have No Application Installed", "Sorry You have No Application Installed"};
    private Activity_MyApp_DeleteSha screen;

    @Before
    public void openWithASavedCard() throws Exception {
        // The card has to be a real JPEG on disk, because the test later expects a provider Uri
        // for its path.
        File folder = new File(Environment.getExternalStorageDirectory(), "Birthday Cake Photo Frame");
        folder.mkdirs();
        File card = new File(folder, "card.jpg");
        try (FileOutputStream out = new FileOutputStream(card)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // FileProvider keeps its roots in a static cache, which outlives a test's storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is read by reflection, and it is not accessible without this call.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // setup() drives the activity through create, start and resume, so the buttons exist and
        // react to clicks. The card's absolute path is passed as the ImagePath extra.
        screen = Robolectric.buildActivity(Activity_MyApp_DeleteSha.class,
                new Intent().putExtra("ImagePath", card.getAbsolutePath())).setup().get();
    }

    @Test
    public void eachAppButtonSendsTheCardOrSaysTheAppIsMissing() throws Exception {
        // Packages added through this shadow persist for the rest of the test. Each pass therefore
        // installs only its own app, after its missing-app check has already run.
        ShadowPackageManager packages = shadowOf(screen.getPackageManager());
        for (int i = 0; i < BUTTONS.length; i++) {
            // This first click happens before the package is registered, so it must hit the
            // not-installed branch.
            screen.findViewById(BUTTONS[i]).performClick();
            assertEquals(MISSING[i], ShadowToast.getTextOfLatestToast());

            ComponentName app = new ComponentName(PACKAGES[i], PACKAGES[i] + ".Main");
            // Registering an activity with a MAIN/LAUNCHER filter is how the test makes the
            // package look installed. Doing it only after the first click keeps the two cases
            // apart.
            packages.addActivityIfNotPresent(app);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(app, launcher);
            screen.findViewById(BUTTONS[i]).performClick();
            // getNextStartedActivity pops the oldest recorded intent. The missing-app click
            // therefore must have started nothing, or its intent would be returned here instead.
            Intent sent = shadowOf(screen).getNextStartedActivity();
            assertEquals(PACKAGES[i], sent.getPackage());
            assertEquals("image/jpeg", sent.getType());
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.galsania.birthdaycakephotoframe.provider", stream.getAuthority());
            // Only the file-name suffix is checked, because the leading path segments come from
            // the provider's path configuration.
            assertTrue(stream.getPath().endsWith("/card.jpg"));
        }
    }

    @Test
    public void otherButtonOpensTheChooserAndHomeGoesBack() {
        // share_pinterest has no entry in the tables above. The test expects it to wrap a JPEG
        // send in ACTION_CHOOSER rather than target a package.
        screen.findViewById(R.id.share_pinterest).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());

        screen.findViewById(R.id.tvhome).performClick();
        assertEquals(Main_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
