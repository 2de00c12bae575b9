package cn.zenrevik.base.util;

import android.content.Intent;
import android.net.Uri;

import cn.zenrevik.kwmusiccar.KwApp;
import logging.Logger;

/**
 * Routes the app's own URIs (such as kuwo:// and musicapp:// links from web pages) to the screen
 * of the app that handles them.
 */
public final class UriUtils {
    private static final String TAG = "UriUtils";

    private UriUtils() {
    }

    /**
     * Views uri inside this app; nothing happens when no screen of the app handles it.
     */
    public static void dispatch(Uri uri) {
        if (uri == null) {
            return;
        }
        KwApp app = KwApp.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(app.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app.startActivity(intent);
        } catch (RuntimeException e) {
            Logger.warn(TAG, "dispatch " + uri + ": " + e);
        }
    }
}
