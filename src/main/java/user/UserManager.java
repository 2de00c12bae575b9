package user;

import cn.zenrevik.base.bean.UserInfo;

/**
 * The signed-in user and the user's memberships. With nobody signed in there is no user and no
 * membership.
 */
public final class UserManager {
    private static volatile UserInfo userInfo;

    private UserManager() {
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
}
