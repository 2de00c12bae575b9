/*
 * Defines the account operations a player exposes: logins by several routes, token and auto login,
 * QR scan login, logout, and queries for the user, VIP info, login uid and login type.
 */
package login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;

import org.json.JSONObject;

import app.playerapi.Player;

public interface UserAccountView extends Player {

    void mobileLogin(UserInfo userInfo);

    void kwLogin(UserInfo userInfo);

    void initUserInfo();

    /**
     * The callback may be null, which lets callers log out without being notified; the
     * two-argument overload omits it entirely.
     */
    void logout(int type, String reason, @Nullable LoginStateCallback callback);

    boolean checkLoginStatus(@NonNull ActionCallback callback);

    void setUserInfo(UserInfo userInfo);
    void scanQRLogin(JSONObject json, boolean wxQr);
    void scanQRLogin(JSONObject json);

    void logout(int type, String reason);
    /**
     * Reports login state changes and exposes the current state as an int.
     */
    interface LoginStateCallback {
        void onLoginStateChanged(boolean loggedIn, boolean changed);

        int getLoginState();
    }

    boolean isLoggingIn();

    int getLoginUid();

    VipUserInfo getVipInfo();

    UserInfo getUserInfo();

    void logoutInvalidUser(String reason);
    void loginByToken(String account, String password);

    void autoLogin();

    VipUserInfo getLastVipInfo();

    boolean autoLoginWithoutNotify();

    int getLoginType();
}
