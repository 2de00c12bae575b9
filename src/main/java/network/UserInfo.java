package network;

import org.json.JSONObject;

/**
 * The sign-in the account server gives for a temporary access token: user id, token and session
 * id.
 */
public class UserInfo {
    private String userId;
    private String token;
    private String sid;

    /**
     * The sign-in from its JSON: userId, token, sid.
     */
    public static UserInfo fromJson(JSONObject json) {
        UserInfo info = new UserInfo();
        info.userId = json.optString("userId", null);
        info.token = json.optString("token", null);
        info.sid = json.optString("sid", null);
        return info;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getSid() {
        return sid;
    }
}
