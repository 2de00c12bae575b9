package login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;

import org.json.JSONObject;

import app.playerapi.Player;

/**
 * View-side contract for account state; extends Player so one object serves both roles.
 */
public interface UserAccountView extends Player {

    void onLoginSuccess(UserInfo userInfo);

    void onUserUpdated(UserInfo userInfo);

    void onSessionExpired();

    void requestLoginWithCallback(int code, String message, @Nullable LoginStateCallback qukuActionCallback);

    boolean login(@NonNull ActionCallback actionCallback);

    void onLogoutSuccess(UserInfo userInfo);
    void onSyncResult(JSONObject json, boolean flag);
    void onAccountJson(JSONObject json);

    void onLoginError(int errCode, String pMsg);
    /**
     * onLoginStateChanged reports the new state and whether it actually changed.
     */
    interface LoginStateCallback {
        void onLoginStateChanged(boolean loggedIn, boolean changed);

        int getLoginState();
    }

    boolean isVerified();

    int getUserType();

    VipUserInfo getVipInfo();

    UserInfo getUserInfo();

    void onTokenRefreshed(String token);
    void updateBindInfo(String pId, String bindInfo);

    void clearSession();

    VipUserInfo getLastVipInfo();

    boolean isLoginInProgress();

    int getLoginType();
}
