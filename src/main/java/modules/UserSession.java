package modules;

import cn.zenrevik.base.bean.UserInfo;
import user.UserManager;

/**
 * The session of the signed-in user.
 */
public final class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    /**
     * The signed-in user's uid, or 0 when nobody is signed in.
     */
    public long getUid() {
        UserInfo user = UserManager.getUserInfo();
        return UserManager.isLogin() ? user.getUid() : 0;
    }
}
