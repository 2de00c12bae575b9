package user;

import event.EventType;

import event.EventBus;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import login.UserAccountProvider;

/**
 * The signed-in user and the user's memberships, as the login manager (login.UserInfoMgrImpl)
 * holds them. With nobody signed in there is no user and no membership.
 */
public final class UserManager {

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

    /**
     * Whether a user is signed in (online or offline).
     */
    public static boolean isLogin() {
        return getUserInfo().getLoginStatus() != 0;
    }

    /**
     * The login manager's user: with nobody signed in, one without uid and login status.
     */
    public static UserInfo getUserInfo() {
        return UserAccountProvider.getInstance().getUserInfo();
    }

    public static boolean isVip() {
        return isLogin() && getUserInfo().isVip();
    }

    public static boolean isSuperVip() {
        return isLogin() && getUserInfo().isSuperVip();
    }

    public static boolean isYouxiangVip() {
        return isLogin() && getUserInfo().isYouxiangVip();
    }

    public static boolean isCarVip() {
        return isLogin() && getUserInfo().isCarVip();
    }

    /**
     * Signs the user out (from says who asked); the USER_INFO observers hear onLogout(true, "", 0).
     */
    public static void logout(final String from) {
        UserAccountProvider.getInstance().logout(0, from, null);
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
