/*
 * Declares a user session's surface: the current user and state flags, SMS code requests,
 * credential and token storage, account binding, VIP info retrieval, avatar and profile upload,
 * and logout with login-state clearing.
 */
package login;

import apibean.LoginCredentials;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

import user.UserManager;

public interface UserSession {

    UserInfo getCurrentUser();

    boolean isSessionValid();

    boolean isLoginPending();

    boolean isVip();

    boolean isNewUser();

    boolean isAutoLogin();

    /**
     * The outcome of the SMS request arrives through UserManager's listener rather than as a
     * return value.
     */
    void requestSmsCode(String phoneNumber, String areaCode, String scene, UserManager.SmsCodeListener callback, String generatedId);

    void saveCredentials(String identity, String sessionKey, String vipTypeSnapshot);

    @Deprecated
    void loginLegacy(LoginCredentials credentials, UserManager.LoginListener callback);

    void bindAccount(String bindType, String bindData);

    /**
     * VIP fetch results go through the same LoginStateCallback type that UserAccountView uses for
     * logout.
     */
    void fetchVipInfo(String token, UserAccountView.LoginStateCallback handler);

    void setAvatarUrl(String avatarUrl);

    List<VipUserInfo> getVipUserList();

    void uploadUserInfo(String identity, String token, String requestId, 
                       UserManager.UploadListener callback, String mood);

    void logout();

    void clearLoginState();

    void saveToken(String token);

    void removeAccount(String platform);
}
