package cn.zenrevik.unkeep.mod.userinfo.box;

import org.json.JSONObject;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.open.inner.ErrorCode;
import login.AccountRequest;
import login.LoginNotifier;
import login.LoginResultData;
import login.LoginResultListener;
import login.UserAccountProvider;

/**
 * One sign-in sent to the account server: an answer that arrives after cancel is dropped. A
 * signed-in user becomes the login manager's online user, and the sign-in listeners hear the
 * outcome unless the sign-in is a silent one.
 */
public abstract class SignInRequest implements AccountRequest {
    private volatile boolean cancelled;

    /**
     * The kind of sign-in, as the account server names it.
     */
    protected abstract String action();

    /**
     * What the sign-in carries.
     */
    protected abstract JSONObject params();

    /**
     * Whether the sign-in listeners hear the outcome.
     */
    protected boolean notifiesListeners() {
        return true;
    }

    @Override
    public void start(LoginResultListener listener) {
        cancelled = false;
        AccountServer.request(action(), params(), (success, message, user) -> {
            if (cancelled) {
                return;
            }
            if (success) {
                user.setLoginStatus(UserInfo.ONLINE_MODE);
                UserAccountProvider.getInstance().setUserInfo(user);
            }
            listener.onResult(success, message, null, new LoginResultData());
            if (notifiesListeners()) {
                ErrorCode.LoginErrorCode code = success ? ErrorCode.LoginErrorCode.SUCCESS : ErrorCode.LoginErrorCode.PARAMERROR;
                LoginNotifier.notifyLogin(success, code.getCode(), success ? code.getMessage() : message);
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
