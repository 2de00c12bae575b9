package cn.zenrevik.unkeep.mod.userinfo.box;

import org.json.JSONObject;

import login.AccountRequest;
import login.LoginResultListener;

/**
 * One sign-in sent to the account server: an answer that arrives after cancel is dropped.
 */
abstract class SignInRequest implements AccountRequest {
    private volatile boolean cancelled;

    /**
     * The kind of sign-in, as the account server names it.
     */
    abstract String action();

    /**
     * What the sign-in carries.
     */
    abstract JSONObject params();

    @Override
    public void start(LoginResultListener listener) {
        cancelled = false;
        AccountServer.request(action(), params(), (success, token, username, error) -> {
            if (!cancelled) {
                listener.onResult(success, token, username, error);
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (org.json.JSONException e) {
            // a null key cannot occur here
        }
    }
}
