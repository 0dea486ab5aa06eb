/*
 * Lists birthday categories and, when a category name is tapped, opens BirthdayQuataListAcitivity
 * for it. Labels and ids come from two parallel string arrays in resources, matched by index, so
 * the id passed on for a row is the one at that row's position. After starting the activity, the
 * click shows MainAct's shared interstitial if one has loaded.
 */
package com.galsania.birthdaycakephotoframe.quotes;

import android.content.Context;
import android.content.Intent;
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
 * Shows All the Categories
 */
public class BirthdayCategoryAdapter extends BaseAdapter {

    private static LayoutInflater inflater = null;
    private String[] categoryNames;
    /**
     * Same order as categoryNames: entry i is the id for label i, and it is what the list activity
     * turns into the array name category_<id>.
     */
    private String[] categoryIds;
    private Context context;

    public BirthdayCategoryAdapter(Context context, ArrayList<String> categoryNames) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // First get all the category data
        this.categoryNames = context.getResources().getStringArray(R.array.birhday_categories);
        this.categoryIds = context.getResources().getStringArray(R.array.birhday_categories_id);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count comes from the resource array, not from the list passed to the
        // constructor.
        return categoryNames.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup parent) {
        View currentView = vi;
        if (currentView == null) {
            currentView = inflater.inflate(R.layout.quetes_list_row_birthdaycategory, null);
        }

        TextView itemName = (TextView) currentView.findViewById(R.id.category_name);
        itemName.setText(categoryNames[position]);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), AppConstants.FONT_PATH);
        itemName.setTypeface(tf);
        // The listener is set on the label each time the row is bound, so a recycled view drops
        // the listener from its previous position.
        itemName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(context, BirthdayQuataListAcitivity.class);
                String catId = categoryIds[position];
                String cat_name = categoryNames[position];
                myIntent.putExtra("cat_id", catId);
                myIntent.putExtra("cat_name", cat_name);
                context.startActivity(myIntent);
                MainAct.showInterstitial();
            }
        });
        return currentView;
    }
}
