package cn.zenrevik.unkeep.mod.userinfo.box;

import org.json.JSONObject;

/**
 * Signs in with an account and the token another app issued for it.
 */
public class LoginByTokenHandler extends SignInRequest {
    private final String account;
    private final String token;

    public LoginByTokenHandler(String account, String token) {
        this.account = account;
        this.token = token;
    }

    @Override
    protected String action() {
        return "token";
    }

    @Override
    protected JSONObject params() {
        JSONObject json = new JSONObject();
        put(json, "account", account);
        put(json, "token", token);
        return json;
    }
}
