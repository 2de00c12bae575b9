package uikit;

import model.LoginTip;

/**
 * Gives the notice that the login dialog shows. Notices come with the server's configuration;
 * this build has none, so there is no notice.
 */
public final class LoginTipProvider {
    public static final LoginTipProvider INSTANCE = new LoginTipProvider();

    private LoginTipProvider() {
    }

    public LoginTip getLoginTip() {
        return null;
    }
}
