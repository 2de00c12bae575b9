package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Intent;

import androidx.core.util.Consumer;

/**
 * Opens the app's pay and web pages.
 */
public class PayUtils {
    static final String WEB_PAY_ACTIVITY = "cn.zenrevik.kwmusiccar.ui.WebPayActivity";

    /**
     * Opens the web page activity; extras puts what it shows (its key_url) into the intent.
     */
    public static void openPage(Activity activity, Consumer<Intent> extras) {
        Intent intent = new Intent().setClassName(activity, WEB_PAY_ACTIVITY);
        extras.accept(intent);
        activity.startActivity(intent);
    }
}
