// Stand-in for the account server's sign-in requests: account, token, phone and scanned-QR sign-ins go to the plain account service (account.AccountService, also a stand-in); a stored session signs in again (auto) while that service holds it.
package cn.zenrevik.unkeep.mod.userinfo.box;

import org.json.JSONObject;

import account.AccountService;
import event.EventBus;

/**
 * Sends one sign-in request to the account server and hands its answer to the callback on the
 * main thread, after the caller returns.
 */
public final class AccountServer {

    private AccountServer() {
    }

    /**
     * action names the kind of sign-in (auto, token, mobile, np, qr, qr_wx), params what it
     * carries.
     */
    public static void request(String action, JSONObject params, AccountService.Callback answer) {
        AccountService.Callback callback = (success, message, user) -> EventBus.getInstance().postDelayed(0,
                () -> answer.onResult(success, message, user));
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
            case "auto":
                AccountService.getInstance().loginBySession(params.optLong("uid"), params.optString("sid"), callback);
                break;
            case "qr":
            case "qr_wx":
                AccountService.getInstance().loginByQr(params.optString("token"), callback);
                break;
            default:
                callback.onResult(false, "no session for " + action, null);
                break;
        }
    }
}
