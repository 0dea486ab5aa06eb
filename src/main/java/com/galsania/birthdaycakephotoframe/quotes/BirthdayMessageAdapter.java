/*
 * Supplies numbered message rows for the message list in BirthdayQuataListAcitivity, binding each
 * entry of the given list to a recycled or newly inflated row in the app font.
 */
package com.galsania.birthdaycakephotoframe.quotes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsania.birthdaycakephotoframe.AppConstants;
import com.galsania.birthdaycakephotoframe.R;

import java.util.ArrayList;

/**
 * Shows All The Messages Inside the Category
 */
public class BirthdayMessageAdapter extends BaseAdapter {
    Context context;
    private ArrayList<String> messages;
    private static LayoutInflater inflater = null;

    public BirthdayMessageAdapter(Context context, ArrayList<String> messages) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.messages = messages;
        this.context = context;
    }


    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the message; callers that need the text read it from
        // their own list by position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        View currentView = vi;

        // A recycled view is reused as is; only its text and font are set below.
        if (currentView == null) {
            currentView = inflater.inflate(R.layout.qutes_list_row_birthdaymessage, null);
        }

        TextView messageContent = (TextView) currentView.findViewById(R.id.message_content);

        // Numbering is 1-based: position 0 holding "Happy birthday" shows "1 - Happy birthday".
        messageContent.setText((position + 1) + " - " + messages.get(position));

        Typeface tf = Typeface.createFromAsset(context.getAssets(), AppConstants.FONT_PATH);
        messageContent.setTypeface(tf);

        return currentView;
    }

}
