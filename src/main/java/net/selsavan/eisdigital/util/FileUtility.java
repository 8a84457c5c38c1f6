/*
 * Gets a user-facing file name for a URI, asking the content provider for content URIs and falling
 * back to the path for others.
 */
package net.selsavan.eisdigital.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class FileUtility {

    /**
     * The display name of a content URI, else the URI's last path segment (null when it has none).
     */
    public static String getFileName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // try-with-resources closes the cursor even when returning from inside; the query may
            // return null, and moveToFirst is false when there is no row.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst())
                    return cursor.getString(0);
            }
        }
        // Reached for non-content schemes, and for content URIs whose query gave no row.
        return uri.getLastPathSegment();
    }
}
