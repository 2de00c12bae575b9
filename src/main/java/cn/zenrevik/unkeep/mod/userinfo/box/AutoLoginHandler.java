package cn.zenrevik.unkeep.mod.userinfo.box;

import org.json.JSONObject;

import cn.zenrevik.base.bean.UserInfo;

/**
 * Signs the stored user in again with the stored session; notifyType says whether the listeners
 * of sign-ins hear it (0: they do not).
 */
public class AutoLoginHandler extends SignInRequest {
    private final UserInfo userInfo;
    private int notifyType = 1;

    public AutoLoginHandler(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    @Override
    protected boolean notifiesListeners() {
        return notifyType != 0;
    }

    @Override
    protected String action() {
        return "auto";
    }

    @Override
    protected JSONObject params() {
        JSONObject json = new JSONObject();
        put(json, "uid", userInfo.getUid());
        put(json, "sid", userInfo.getSessionId());
        put(json, "notify", notifyType);
        return json;
    }
}
