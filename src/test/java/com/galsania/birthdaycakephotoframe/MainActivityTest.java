/*
 * Checks that the launcher intent for this package resolves first to Main_Activity. It then clicks
 * each of the home screen's three buttons in turn and checks which activity each one starts. Each
 * started intent is also used to build and set up the target activity, showing that the section
 * opens. Progress lines are printed to standard output.
 */
package com.galsania.birthdaycakephotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import com.galsania.birthdaycakephotoframe.age.ui.AgeMainActivity;
import com.galsania.birthdaycakephotoframe.bdaycard.BirthdayCardActivity;
import com.galsania.birthdaycakephotoframe.quotes.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherIsHomeAndEachButtonOpensItsSection() {
        // Limiting the query to this app's package makes the first match its own launcher
        // activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.galsania.birthdaycakephotoframe");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(Main_Activity.class.getName(), found.get(0).activityInfo.name);

        Main_Activity home = Robolectric.buildActivity(Main_Activity.class).setup().get();
        int[] buttons = {R.id.btnAgeCalculator, R.id.btnBirthdayCard, R.id.btnBirthdayMessages};
        // The generic array is created raw, hence the unchecked suppression; buttons and sections
        // pair up by index.
        @SuppressWarnings("unchecked")
        Class<? extends Activity>[] sections = new Class[]{AgeMainActivity.class, BirthdayCardActivity.class, MainAct.class};
        System.out.println("Started " + home.getClass().getSimpleName() + ", showing:");
        for (int i = 0; i < buttons.length; i++) {
            Button button = home.findViewById(buttons[i]);
            System.out.println("  [" + button.getText() + "]");
            button.performClick();
            // getNextStartedActivity takes the intent off the shadow's queue, so each loop round
            // sees only the intent its own click started.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(sections[i].getName(), started.getComponent().getClassName());
            Activity section = Robolectric.buildActivity(sections[i], started).setup().get();
            System.out.println("    tapped: opens " + section.getClass().getSimpleName());
        }
    }
}
