// Stand-in for the sign-in server's QR code login: no QR code can be fetched here, so the code
// always reports itself expired (state 3).
package cn.zenrevik.mod.userinfo.login;

import android.widget.ImageView;

/**
 * Shows the QR code to sign in with in an image view and reports its state: 2 shown, 3 or 4
 * expired (refresh asks for a new one), 10 signed in, anything else loading.
 */
public final class LoginQrHelper {
    private static StateListener listener;

    private LoginQrHelper() {
    }

    public static void show(ImageView view, StateListener stateListener) {
        listener = stateListener;
        refresh();
    }

    public static void hide(ImageView view) {
        view.setImageDrawable(null);
        listener = null;
    }

    /**
     * Asks for a new code.
     */
    public static void refresh() {
        if (listener != null) {
            listener.onStateChanged(3);
        }
    }

    /**
     * Hears the QR code's state.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }
}
