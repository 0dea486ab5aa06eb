/*
 * Small static helpers for the screens: one shows a toast, and one turns the picture in an
 * ImageView into PNG bytes for storing in the database. The private constructor stops the class
 * from being instantiated.
 */
package com.galsania.birthdaycakephotoframe.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public final class AppUtils {
    private AppUtils() {
    }

    /** A toast, long or short, in the middle of the screen or at its default place. */
    public static void showMessage(Context context, String message, boolean longDuration, boolean centered) {
        Toast toast = Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (centered) {
            // CENTER with zero offsets puts the toast in the middle of the screen.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /** The picture shown in the view as PNG bytes, or null when no photo was chosen. */
    public static byte[] getImageBytes(Context context, ImageView imageView, Boolean photoSelected) {
        Drawable drawable = imageView.getDrawable();
        // Also returns null when the view holds something other than a bitmap, such as a drawable
        // resource, so only real pictures are stored.
        if (!photoSelected || !(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
