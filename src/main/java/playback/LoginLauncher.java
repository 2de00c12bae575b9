package playback;

import android.app.Activity;

import cn.zenrevik.base.util.PayUtils;

/**
 * Starts the sign-in: the QR sign-in page of the account server, in the app's web page.
 */
public final class LoginLauncher {
    private LoginLauncher() {
    }

    /**
     * from says where the sign-in was asked for; extra is passed to the page as its key_extra.
     */
    public static void start(Activity activity, int from, String extra) {
        PayUtils.openPage(activity, intent -> intent.putExtra("key_url", PayUtils.getLoginUrl())
                .putExtra("key_from", from).putExtra("key_extra", extra));
    }
}
