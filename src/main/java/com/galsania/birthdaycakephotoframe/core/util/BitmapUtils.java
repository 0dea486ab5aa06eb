/*
 * Static helper that decodes an image file from a path into a Bitmap.
 */
package com.galsania.birthdaycakephotoframe.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The picture in the file, or null when it can't be read. */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
