/*
 * Finds a name to show for a URI, and asks the content provider only when it is a content URI.
 */
package com.elvatix.zalvalix.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class ContentUtil {

    /**
     * The display name of a content URI, else the last segment of its path.
     */
    public static String getFileName(Context ctx, Uri uri) {
        String fileName = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = ctx.getContentResolver().query(uri,
                    new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
            // The query gives null when no provider answers and an empty cursor when there is no
            // row. Both leave fileName null for the fallback, and the cursor is closed either way.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (fileName == null) {
            fileName = uri.getLastPathSegment();
        }
        return fileName;
    }
}
