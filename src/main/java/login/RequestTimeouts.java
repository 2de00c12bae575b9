package login;

public final class RequestTimeouts {
    // Fixed timeout in milliseconds; the callback is not consulted.
    public static int getTimeoutMillis(UserAccountView.LoginStateCallback callback) {
        // Passing null is fine because the parameter is never read.
        return 2000;
    }
}
