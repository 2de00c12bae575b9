// Stand-in for the account server's sign-in requests: account, token and phone sign-ins go to the plain account service (account.AccountService, also a stand-in); a stored session or a scanned QR code cannot be checked without the server, so those sign-ins fail.
package cn.zenrevik.unkeep.mod.userinfo.box;

import org.json.JSONObject;

import account.AccountService;
import event.EventBus;
import login.LoginResultData;
import login.LoginResultListener;

/**
 * Sends one sign-in request to the account server and hands its answer to the listener on the
 * main thread, after the caller returns.
 */
public final class AccountServer {

    private AccountServer() {
    }

    /**
     * action names the kind of sign-in (auto, token, mobile, np, qr, qr_wx), params what it
     * carries.
     */
    public static void request(String action, JSONObject params, LoginResultListener listener) {
        AccountService.Callback callback = (success, message, user) -> EventBus.getInstance().postDelayed(0,
                () -> listener.onResult(success, message, user == null ? null : user.getUserName(),
                        new LoginResultData()));
        switch (action) {
            case "np":
                AccountService.getInstance().login(params.optString("account"), params.optString("password"), callback);
                break;
            case "token":
                AccountService.getInstance().login(params.optString("account"), params.optString("token"), callback);
                break;
            case "mobile":
                AccountService.getInstance().loginByPhone(params.optString("mobile"), params.optString("code"), callback);
                break;
            default:
                callback.onResult(false, "no session for " + action, null);
                break;
        }
    }
}
