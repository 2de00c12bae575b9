package login;

/**
 * What went wrong in a failed login, and whether the app should keep checking the session (a
 * failure the server may still turn around); a plain failure does not.
 */
public class LoginResultData {
    private boolean keepPolling;

    public boolean shouldKeepPolling() {
        return keepPolling;
    }
}
