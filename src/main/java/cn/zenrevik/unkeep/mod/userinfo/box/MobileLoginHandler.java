package cn.zenrevik.unkeep.mod.userinfo.box;

import org.json.JSONObject;

import cn.zenrevik.base.bean.UserInfo;

/**
 * Signs in with a mobile number and the code sent to it (the user's account and password).
 */
public class MobileLoginHandler extends SignInRequest {
    private final UserInfo userInfo;

    public MobileLoginHandler(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected String action() {
        return "mobile";
    }

    @Override
    protected JSONObject params() {
        JSONObject json = new JSONObject();
        put(json, "mobile", userInfo.getAccount());
        put(json, "code", userInfo.getPassword());
        return json;
    }
}
