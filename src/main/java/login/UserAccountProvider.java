/*
 * Builds the single UserInfoMgrImpl lazily on first request and hands it out as a UserAccountView.
 */
package login;

/**
 * The app's one login manager.
 */
public final class UserAccountProvider {
    private static volatile UserAccountView instance;

    private UserAccountProvider() {
    }

    public static UserAccountView getInstance() {
        // Double-checked: the volatile field lets this unlocked check skip the lock once the
        // instance is built.
        if (instance == null) {
            synchronized (UserAccountProvider.class) {
                if (instance == null) {
                    instance = new UserInfoMgrImpl();
                }
            }
        }
        return instance;
    }
}
