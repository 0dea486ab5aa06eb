/*
 * Robolectric tests walking the quotes feature through its three screens. The category list
 * (MainAct) starts the message list with a cat_id, the message list starts the pager with a
 * selectedposition, and the pager shows one message per page with a counter and previous/next
 * buttons. Robolectric only records started activities, so each screen is built by hand from the
 * intent the previous one started. Further tests cover a page's share, copy and reset buttons, and
 * the app-share menu item.
 */
package com.galsania.birthdaycakephotoframe.quotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galsania.birthdaycakephotoframe.AppConstants;
import com.galsania.birthdaycakephotoframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {
    /**
     * Asks the adapter for a fresh row, with no recycled view, so row contents can be checked
     * without laying out the list. The returned view is not attached to the ListView.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void categoryOpensItsMessagesAndAMessageOpensThePagerAtIt() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        ListView categories = main.findViewById(R.id.listCatName);
        String[] names = main.getResources().getStringArray(R.array.birhday_categories);
        // One row per entry of the category string array.
        assertEquals(names.length, categories.getAdapter().getCount());
        TextView second = row(categories, 1).findViewById(R.id.category_name);
        assertEquals(names[1], second.getText().toString());
        second.performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        // Row index 1 is expected to yield cat_id "2": ids count from 1 and travel as a String,
        // not an int.
        assertEquals("2", list.getStringExtra("cat_id"));

        BirthdayQuataListAcitivity messages = Robolectric.buildActivity(BirthdayQuataListAcitivity.class, list).setup().get();
        ListView listView = messages.findViewById(R.id.listView_birthadayquty);
        // cat_id "2" is expected to select the category_2 array.
        String[] texts = main.getResources().getStringArray(R.array.category_2);
        assertEquals(texts.length, listView.getAdapter().getCount());
        // Rows are expected to read "<cat_id> - <message>", so row 1 here is "2 - " followed by
        // the second message.
        assertEquals("2 - " + texts[1], ((TextView) row(listView, 1).findViewById(R.id.message_content)).getText().toString());
        // Arguments are the row view, position 1 and id 1, which triggers the list's item-click
        // listener. The pager intent must then carry position 1.
        listView.performItemClick(row(listView, 1), 1, 1);
        Intent pagerIntent = shadowOf(messages).getNextStartedActivity();
        assertEquals(1, pagerIntent.getIntExtra("selectedposition", -1));

        BirthdayQuetespagerActivity pager = Robolectric.buildActivity(BirthdayQuetespagerActivity.class, pagerIntent).setup().get();
        // Runs work queued on the main looper, so the pager's page and counter are in place before
        // the asserts.
        ShadowLooper.idleMainLooper();
        ViewPager viewPager = pager.findViewById(R.id.pager);
        TextView counter = pager.findViewById(R.id.text_current_wish);
        assertEquals(1, viewPager.getCurrentItem());
        // The counter is 1-based: item 1 shows "2/N".
        assertEquals("2/" + texts.length, counter.getText().toString());

        View previous = pager.findViewById(R.id.button_previous_wish);
        View next = pager.findViewById(R.id.button_next_wish);
        // From item 1, one next click must reach the last page, so the asserts below hold only
        // when category_2 has exactly three messages. Item 2 shows "3/3".
        next.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(texts.length + "/" + texts.length, counter.getText().toString());
        assertEquals(View.INVISIBLE, next.getVisibility());
        // performClick still fires on an invisible view. The pager must stay on the last index,
        // N-1, rather than move past it.
        next.performClick();
        assertEquals(texts.length - 1, viewPager.getCurrentItem());
        // Two previous clicks go from item 2 back to item 0. That shows "1/N", hides previous and
        // makes next visible again.
        previous.performClick();
        previous.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1/" + texts.length, counter.getText().toString());
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void eachPageResetsSharesAndCopiesItsMessage() {
        // cat_id "1" with position 0 opens the pager on the first message of category_1.
        Intent intent = new Intent().putExtra("cat_id", "1").putExtra("selectedposition", 0);
        BirthdayQuetespagerActivity pager = Robolectric.buildActivity(BirthdayQuetespagerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        String original = pager.getResources().getStringArray(R.array.category_1)[0];
        // Child 0 is taken to be the page for the selected item 0.
        View page = ((ViewPager) pager.findViewById(R.id.pager)).getChildAt(0);
        EditText edit = page.findViewById(R.id.edittext);
        assertEquals(original, edit.getText().toString());

        edit.setText("Happy birthday, Sam!");
        // The share must send the edited text, not the stored message.
        page.findViewById(R.id.btn_sendii).performClick();
        Intent share = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Happy birthday, Sam!", share.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.button_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) pager.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy must also use the edited text and confirm with a "Copied" toast.
        assertEquals("Happy birthday, Sam!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.btn_erase).performClick();
        // Erase restores the original message rather than clearing the field.
        assertEquals(original, edit.getText().toString());
    }

    @Test
    public void menuSharesTheApp() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // The handler is called directly with a RoboMenuItem, so no options menu has to be
        // inflated.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.share_app));
        Intent share = shadowOf(main).getNextStartedActivity();
        // The expected extra is SHARE_TEXT followed directly by APP_URL, with no separator.
        assertEquals(AppConstants.SHARE_TEXT + AppConstants.APP_URL, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
