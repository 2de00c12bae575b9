package cn.zenrevik.mod.stronglogin;

import prefs.PreferenceUtils;
import user.UserManager;

/**
 * The strong-login rule: when the server's configuration (kept in the "appconfig" preferences)
 * asks for it, nothing may play until the user has logged in.
 */
public final class StrongLoginManager {
    private static final StrongLoginManager INSTANCE = new StrongLoginManager();

    private StrongLoginManager() {
    }

    public static StrongLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when a login is required and the user is not logged in. showTip asks to tell the
     * user; the login screen does that, so it only matters to the caller.
     */
    public boolean isBlocking(boolean showTip) {
        boolean required = PreferenceUtils.getBoolean("appconfig", "key_strong_login_required", false);
        return required && !UserManager.isLogin();
    }
}
