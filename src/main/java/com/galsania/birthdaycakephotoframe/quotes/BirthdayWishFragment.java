/*
 * One pager page holding an editable copy of a greeting with reset, share and copy buttons.
 * onCreateView fills the text box from the greetingText argument; share and copy work on the box's
 * current text, while reset restores the argument. Two lifecycle flags decide when the page
 * reports itself to BirthdayQuetespagerActivity. A copy is followed by the pager activity's static
 * interstitial.
 */
package com.galsania.birthdaycakephotoframe.quotes;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galsania.birthdaycakephotoframe.AppConstants;
import com.galsania.birthdaycakephotoframe.R;

public class BirthdayWishFragment extends Fragment implements View.OnClickListener {
    ImageView sendButton;
    ImageView eraseButton;
    ImageView copyButton;
    /**
     * The unedited greeting, kept so reset can restore it after the user changes the box.
     */
    private String greetingText;
    private EditText messageEdit;
    private boolean isVisibleToUser;
    private boolean isResumed;

    /**
     * The framework recreates fragments through this no-argument constructor, so data arrives
     * through arguments instead.
     */
    public BirthdayWishFragment() {
    }

    /**
     * Casts the host, so this works only inside BirthdayQuetespagerActivity; it is reached only
     * while resumed, when getActivity() is set.
     */
    private void registerWithPager() {
        ((BirthdayQuetespagerActivity) getActivity()).registerFragment(this);
    }

    /**
     * Registration needs both isResumed and isVisibleToUser. onResume() and setUserVisibleHint() each set one flag and
     * register only when the other is already true, so the order they run in does not matter.
     */
    public void onResume() {
        super.onResume();
        this.isResumed = true;
        if (this.isVisibleToUser) {
            this.registerWithPager();
        }

    }

    public void onPause() {
        super.onPause();
        // Clearing the flag stops a later visibility hint from registering a paused page.
        this.isResumed = false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.quetesfragment_birthday, container, false);
        this.messageEdit = root.findViewById(R.id.edittext);
        this.greetingText = getArguments().getString("greetingText");
        this.getArguments().getInt("position");
        this.eraseButton = root.findViewById(R.id.btn_erase);
        this.eraseButton.setOnClickListener(this);
        this.sendButton = root.findViewById(R.id.btn_sendii);
        this.sendButton.setOnClickListener(this);
        this.copyButton = root.findViewById(R.id.button_copy);
        this.copyButton.setOnClickListener(this);

        // The box starts with the argument text, the same value resetWish restores.
        this.messageEdit.setText(this.greetingText);
        PreferenceManager.getDefaultSharedPreferences(this.getActivity());

        final Typeface typeFace = Typeface.createFromAsset(this.getActivity().getAssets(), AppConstants.FONT_PATH);
        this.messageEdit.setTypeface(typeFace);

        return root;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Visibility hints can arrive before the page is resumed, so in that case registration waits
     * for onResume.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (this.isVisibleToUser && this.isResumed) {
            this.registerWithPager();
        }

    }

    /**
     * Copies the edited box, as share sends it.
     */
    public void copyWish() {
        ClipboardManager clipboard = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Birthday wish text", this.messageEdit.getText().toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), "Copied", Toast.LENGTH_SHORT).show();
    }

    public void shareWish() {
        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_SEND);
        // Sends the box's current text, edits included, to an app that accepts text/plain.
        myIntent.putExtra(Intent.EXTRA_TEXT, this.messageEdit.getText().toString());
        myIntent.setType("text/plain");
        this.startActivity(myIntent);
    }

    public void resetWish() {
        // Throws away edits by restoring the text taken from the arguments.
        this.messageEdit.setText(this.greetingText);
    }

    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_erase) {
                this.resetWish();
            } else if (v.getId() == R.id.btn_sendii) {
                this.shareWish();
            } else if (v.getId() == R.id.button_copy) {
                this.copyWish();
                // Shown after the copy and toast, so the clipboard is already set when an ad
                // opens.
                BirthdayQuetespagerActivity.showInterstitial();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
