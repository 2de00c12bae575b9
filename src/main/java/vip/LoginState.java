/*
 * fetchVipInfo checks the sign-in and fetches /vip/info with the uid as a NET job. It turns the
 * HTTP status, or the body's code and msg, into a ChargeInfoResult and posts it with any parsed
 * info to the callback. isMusicVip combines the last stored info with the live sign-in state.
 */
package vip;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.ApiUrls;
import cn.zenrevik.bean.VipInfo;
import charge.ChargeInfoCallback;
import charge.ChargeInfoResult;
import event.EventBus;
import nethttp.HttpSession;
import user.UserManager;

/**
 * The signed-in user's memberships as the pay server knows them, fetched with fetchVipInfo.
 */
public final class LoginState {
    /**
     * Written only by a fetch that returns code 200 with a data object. Failures leave the old
     * value, and nothing here clears it on sign-out, so isMusicVip checks isLogin as well.
     */
    private static volatile VipInfo vipInfo;

    private LoginState() {
    }

    public static boolean isMusicVip() {
        // Copied to a local so the null check and the call see the same object while a fetch may
        // replace the field.
        VipInfo info = vipInfo;
        return UserManager.isLogin() && info != null && info.isMusicVip();
    }

    /**
     * Asks the pay server for the user's memberships; the callback runs on the main thread, with
     * code 401 when nobody is signed in.
     */
    public static void fetchVipInfo(ChargeInfoCallback<VipInfo> callback) {
        final UserInfo user = UserManager.getUserInfo();
        if (!UserManager.isLogin()) {
            EventBus.getInstance().post(() -> callback.onResult(new ChargeInfoResult(401, "未登录"), null));
            return;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            String url = ApiUrls.getMusicPayHost().append("/vip/info?uid=").append(user.getUid()).toString();
            HttpResult http = new HttpSession().get(url);
            ChargeInfoResult result;
            VipInfo info = null;
            if (!http.isSuccess()) {
                result = new ChargeInfoResult(http.code, http.message);
            } else {
                try {
                    JSONObject json = new JSONObject(http.getDataAsString());
                    JSONObject data = json.optJSONObject("data");
                    // The body's own code, not the HTTP status, decides success; a body without
                    // code gives 0 and so no stored info.
                    result = new ChargeInfoResult(json.optInt("code"), json.optString("msg", null));
                    if (result.code == 200 && data != null) {
                        info = new VipInfo(data.optBoolean("musicVip"));
                        vipInfo = info;
                    }
                } catch (JSONException e) {
                    // Malformed JSON gives code -1 with the exception text and null info.
                    result = new ChargeInfoResult(-1, e.toString());
                }
            }
            final ChargeInfoResult outcome = result;
            final VipInfo data = info;
            EventBus.getInstance().post(() -> callback.onResult(outcome, data));
        });
    }
}
