/*
 * Supplies the password sign-in to SignInRequest, whose start sends action "np" with the params
 * built here.
 */
package cn.zenrevik.unkeep.mod.userinfo.box;

import org.json.JSONObject;

import cn.zenrevik.base.bean.UserInfo;

/**
 * Signs in with an account name and password.
 */
public class NPLoginHandler extends SignInRequest {
    private final UserInfo userInfo;

    public NPLoginHandler(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected String action() {
        return "np";
    }

    @Override
    protected JSONObject params() {
        // The JSON is built anew on each call, so it reads the account and password as they are
        // when start runs.
        JSONObject json = new JSONObject();
        put(json, "account", userInfo.getAccount());
        put(json, "password", userInfo.getPassword());
        return json;
    }
}
