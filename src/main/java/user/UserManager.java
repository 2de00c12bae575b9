package user;

import event.EventType;

import event.EventBus;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;

/**
 * The signed-in user and the user's memberships. With nobody signed in there is no user and no
 * membership.
 */
public final class UserManager {
    private static volatile UserInfo userInfo;

    private UserManager() {
    }

    /**
     * The callbacks of the account calls of login.UserSession: the SMS code sent, the legacy
     * login's result, the user info uploaded.
     */
    public interface SmsCodeListener {
    }

    public interface LoginListener {
    }

    public interface UploadListener {
    }

    public static boolean isLogin() {
        return userInfo != null;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static boolean isVip() {
        return isLogin() && userInfo.isVip();
    }

    public static boolean isSuperVip() {
        return isLogin() && userInfo.isSuperVip();
    }

    public static boolean isYouxiangVip() {
        return isLogin() && userInfo.isYouxiangVip();
    }

    public static boolean isCarVip() {
        return isLogin() && userInfo.isCarVip();
    }

    /**
     * Signs the user out; the USER_INFO observers hear onLogout(true, from, 0).
     */
    public static void logout(final String from) {
        userInfo = null;
        EventBus.getInstance().post(EventType.USER_INFO, new EventBus.TypedEventCallback<m3.LoginListener>() {
            @Override
            public void call() {
                ob.onLogout(true, from, 0);
            }
        });
    }

    /**
     * Makes info the signed-in user (null: nobody); the caller tells the observers.
     */
    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /**
     * Reloads the user's info and memberships and tells the USER_INFO observers. There is no
     * account server to ask again, so the user stays as is.
     */
    public static void refreshUserInfo() {
        final boolean login = isLogin();
        EventBus.getInstance().post(EventType.USER_INFO, new EventBus.TypedEventCallback<m3.LoginListener>() {
            @Override
            public void call() {
                ob.onUserStatusChange(login, "");
            }
        });
    }

    /**
     * Whether the session was opened only for one pay flow; this build opens none.
     */
    public static boolean isTemporaryLogin() {
        return false;
    }

    public static void clearTemporaryLogin(String from) {
        if (isTemporaryLogin()) {
            logout(from);
        }
    }

    /**
     * The memberships of the signed-in user; none without one.
     */
    public static List<VipUserInfo> getVipUsers() {
        return new ArrayList<>();
    }
}
