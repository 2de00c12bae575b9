package cn.zenrevik.base.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;

/**
 * Finds the file behind a uri that another app hands over.
 */
public class UriPathUtils {

    /**
     * The last segment of a decoded uri: "content://x/audio/a b.mp3" gives "a b.mp3".
     */
    public static String getFileName(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        String path = uri;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The file path of a content uri: its "_data" column when the provider has one, otherwise the
     * file of its display name in the shared Music folder when that exists. Null when neither is
     * known.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String data = queryColumn(context, uri, "_data");
        if (!TextUtils.isEmpty(data)) {
            return data;
        }
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (!TextUtils.isEmpty(name)) {
            File file = new File(android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_MUSIC), name);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
