package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import prefs.PreferenceUtils;

/**
 * Keeps the signed-in user's uid and session id in the app's preferences ("login_uid" and
 * "login_sid"), where the app reads them at start.
 */
public class UserInfoDataRWHelper {
    private static final String KEY_UID = "login_uid";
    private static final String KEY_SID = "login_sid";

    public static void saveUidAndSid(String uid, String sid, boolean commit) {
        PreferenceUtils.putString("", KEY_UID, uid, commit);
        PreferenceUtils.putString("", KEY_SID, sid, commit);
    }

    /**
     * Stores the user's uid and session id; a user without uid stores "0" and no session.
     */
    public static void saveUserInfo(UserInfo userInfo, boolean commit) {
        if (userInfo == null || userInfo.getUid() <= 0) {
            saveUidAndSid("0", "", commit);
        } else {
            saveUidAndSid(String.valueOf(userInfo.getUid()), userInfo.getSessionId(), commit);
        }
    }

    /**
     * The stored user; one with uid 0 and no session when none is stored.
     */
    public static UserInfo readUserInfo() {
        UserInfo userInfo = new UserInfo();
        long uid;
        try {
            uid = Long.parseLong(PreferenceUtils.getString("", KEY_UID, "0"));
        } catch (NumberFormatException e) {
            uid = 0;
        }
        userInfo.setUid(uid);
        userInfo.setSessionId(PreferenceUtils.getString("", KEY_SID, ""));
        return userInfo;
    }
}
