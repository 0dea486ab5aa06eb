package com.galsania.birthdaycakephotoframe.bdaycard;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * A grid of the pictures in one assets folder; a tap hands "assets://<folder>/<file>" to
 * onPicked and returns RESULT_OK.
 */
abstract class AssetGridActivity extends AppCompatActivity {
    /**
     * File names in folder(), in the order the asset manager lists them; a grid position is an
     * index into this array.
     */
    private String[] files;

    protected abstract String folder();

    protected abstract void onPicked(String assetPath);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the folder can't be listed, the empty array below gives an empty grid instead of
            // a crash.
            files = getAssets().list(folder());
        } catch (IOException e) {
            files = new String[0];
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new PictureAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // onPicked runs before setResult and finish, so the caller sees the stored choice when
            // the result arrives.
            onPicked("assets://" + folder() + "/" + files[position]);
            setResult(RESULT_OK);
            finish();
        });
        setContentView(grid);
    }

    private class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public Object getItem(int position) {
            return files[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid offers one.
            ImageView image = convertView == null ? new ImageView(AssetGridActivity.this) : (ImageView) convertView;
            // 110 dp in pixels; for example, density 2.0 gives 220 px square cells.
            int size = (int) (110 * getResources().getDisplayMetrics().density);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            // Decodes the asset again each time a cell is shown. Try-with-resources closes the
            // stream even when decoding fails.
            try (InputStream in = getAssets().open(folder() + "/" + files[position])) {
                image.setImageDrawable(Drawable.createFromStream(in, null));
            } catch (IOException e) {
                // Clears the picture a recycled cell may still hold, so a failed file shows blank
                // rather than a wrong image.
                image.setImageDrawable(null);
            }
            return image;
        }
    }
}
