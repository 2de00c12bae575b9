package scheme;

import android.content.Intent;
import android.net.Uri;

import cn.zenrevik.kwmusiccar.KwApp;
import logging.Logger;

/**
 * Opens URLs and app schemes that a web page hands over, in the app that handles them.
 */
public final class SchemeUtils {
    private static final String TAG = "SchemeUtils";

    private SchemeUtils() {
    }

    /**
     * Starts the activity that views url; nothing happens when no app handles it.
     */
    public static void open(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            KwApp.getInstance().startActivity(intent);
        } catch (RuntimeException e) {
            Logger.warn(TAG, "open " + url + ": " + e);
        }
    }
}
