package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Activity;

import user.UserManager;

/**
 * The sign-in gate of an action: it lets the action go on only for a signed-in user, and asks
 * everyone else to sign in.
 */
public class LoginChecker {

    /**
     * True when the user is signed in. Otherwise false, and unless silent the sign-in dialog
     * opens; source names the action that asked, for the dialog's statistics.
     */
    public boolean check(Activity activity, boolean silent, String source) {
        if (UserManager.isLogin()) {
            return true;
        }
        if (!silent && activity != null && !activity.isFinishing()) {
            new MobileLoginDialog(activity, source).show();
        }
        return false;
    }
}
