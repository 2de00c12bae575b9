package login;

import event.EventBus;
import event.EventType;
import m3.LoginListener;

/**
 * Tells the app's sign-in listeners (EventType.USER_INFO) what the login manager did.
 */
public final class LoginNotifier {

    private LoginNotifier() {
    }

    /**
     * A sign-in ended; extra carries its code.
     */
    public static void notifyLogin(boolean success, int code, String msg) {
        EventBus.getInstance().post(EventType.USER_INFO, new EventBus.TypedEventCallback<LoginListener>() {
            @Override
            public void call() {
                ob.onLogin(success, msg, String.valueOf(code));
            }
        });
    }

    /**
     * The user was signed out; type says why (2 and 3: the session ended).
     */
    static void notifyLogout(int type) {
        EventBus.getInstance().post(EventType.USER_INFO, new EventBus.TypedEventCallback<LoginListener>() {
            @Override
            public void call() {
                ob.onLogout(true, "", type);
            }
        });
    }

    /**
     * The session went offline or came back online; it is told as a sign-in whose extra is
     * "online".
     */
    static void notifyOnlineState(boolean online, String msg) {
        EventBus.getInstance().post(EventType.USER_INFO, new EventBus.TypedEventCallback<LoginListener>() {
            @Override
            public void call() {
                ob.onLogin(online, msg, "online");
            }
        });
    }

    /**
     * The server no longer knows the account: it is told as a sign-out of type 111.
     */
    static void notifyUserNotExist() {
        EventBus.getInstance().post(EventType.USER_INFO, new EventBus.TypedEventCallback<LoginListener>() {
            @Override
            public void call() {
                ob.onLogout(true, "账号已注销", 111);
            }
        });
    }
}
