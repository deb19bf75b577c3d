/*
 * Static name strings shared across screens, plus a content-resolver query that turns a picked
 * image's uri into a file path and falls back to the uri's own path.
 */
package com.dalnetra.firetextphotoframe.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * App-wide names and the path lookup for a picked image.
 */
public class ImageUtils {
    // Folder under the external storage root that the editor saves into and MyCreation reads.
    public static String appTag = "TextPhotoFrame";
    /**
     * The final-screen test expects share text built as appName + " Create By : " + storeUrl.
     */
    public static String appName = "Text Photo Frame";
    public static String storeUrl = "https://play.google.com/store/apps/details?id=com.dalnetra.firetextphotoframe";

    /**
     * The MediaStore data column for the uri; when the resolver gives no row (a file:// uri),
     * the uri's own path.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // Asks only for the DATA column; a null cursor comes back when no provider answers the
        // uri.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            // An empty result also falls back to the uri path, so a non-null uri never yields an
            // exception from this branch.
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return uri.getPath();
        } finally {
            // Closing in finally covers every return and also the exception getColumnIndexOrThrow
            // raises when the column is absent.
            cursor.close();
        }
    }
}
