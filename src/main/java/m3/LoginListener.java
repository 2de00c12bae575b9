package m3;

/**
 * Hears the signed-in user come and go (EventType.USER_INFO); each callback does nothing unless
 * overridden. from/type codes of a logout: 2 and 3 the session expired, 111 the account was closed.
 */
public interface LoginListener {
    default void onLogin(boolean success, String msg, String extra) {
    }

    default void onLogout(boolean success, String msg, int from) {
    }

    /**
     * The user's info was reloaded; login tells whether someone is signed in.
     */
    default void onUserStatusChange(boolean login, String msg) {
    }
}
