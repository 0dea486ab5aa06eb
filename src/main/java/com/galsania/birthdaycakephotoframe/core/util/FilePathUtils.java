/*
 * Turns an image Uri into a file-system path, so that BitmapUtils.loadBitmap can read the file.
 */
package com.galsania.birthdaycakephotoframe.core.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

public final class FilePathUtils {
    private FilePathUtils() {
    }

    /**
     * The file path behind a file Uri, or behind a content Uri that the media store knows.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already carries the path.
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Asks the content provider for the media store's DATA column, which holds the file
            // path.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            // Null when the provider returns no cursor or no row.
            return null;
        }
        // Any other scheme is an error for the caller to handle.
        throw new URISyntaxException(uri.toString(), "not a file or content Uri");
    }
}
