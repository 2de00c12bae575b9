package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import account.AccountService;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.PayUtils;
import login.UserAccountProvider;
import prefs.PreferenceUtils;

/**
 * The logic of the login dialog: sign-in by account and password or by phone and SMS code through
 * the login manager, the remembered account, and the protocol pages. The result of a sign-in goes
 * to the LoginListener observers of EventType.USER_INFO (the dialog among them).
 */
final class MobileLoginPresenter {
    private static final String PREFS = "login";
    private static final String KEY_ACCOUNT = "saved_account";
    private static final int TYPE_ACCOUNT = 1;
    private static final int TYPE_PHONE = 2;

    private final MobileLoginDialog view;
    private final Context context;

    MobileLoginPresenter(MobileLoginDialog view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * The account remembered from the last sign-in, or "".
     */
    String getSavedAccount() {
        return PreferenceUtils.getString(PREFS, KEY_ACCOUNT, "");
    }

    /**
     * Signs in with the account and password typed; the account is remembered when the
     * remember-password box is ticked.
     */
    void login() {
        String account = view.getAlbumName();
        String password = view.getSongName();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            view.setSongName("请输入账号和密码");
            return;
        }
        PreferenceUtils.putString(PREFS, KEY_ACCOUNT, view.isPlaying() ? account : "", false);
        MobileLoginDialog.lastLoginType = TYPE_ACCOUNT;
        view.setSourceName("正在登录...");
        UserAccountProvider.getInstance().kwLogin(credentials(account, password));
    }

    /**
     * Signs in with the phone number and the code typed, once the user agreed to the protocols.
     */
    void loginByPhone() {
        if (!view.isLoading()) {
            view.setSongName("请先阅读并同意用户协议");
            return;
        }
        String phone = view.getArtistName();
        String code = view.getSourceName();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            view.setSongName("请输入手机号和验证码");
            return;
        }
        MobileLoginDialog.lastLoginType = TYPE_PHONE;
        view.setSourceName("正在登录...");
        UserAccountProvider.getInstance().mobileLogin(credentials(phone, code));
    }

    /**
     * Has a code sent to the phone number typed; the button then counts down.
     */
    void getVerifyCode() {
        String phone = view.getArtistName();
        if (phone.length() != 11) {
            view.setSongName("请输入正确的手机号");
            return;
        }
        AccountService.getInstance().sendVerifyCode(phone, (success, message, userInfo) -> {
            if (success) {
                view.onError();
                view.setSongName("验证码已发送");
            } else {
                view.setSongName(message);
            }
        });
    }

    void forgetPassword() {
        view.showResetPasswordTip();
    }

    /**
     * Opens a protocol page, titled title, in the web page activity.
     */
    void openProtocol(Context context, String title, String url) {
        Context target = context != null ? context : this.context;
        if (!(target instanceof Activity)) {
            return;
        }
        PayUtils.openPage((Activity) target, intent -> {
            intent.putExtra("key_url", url);
            intent.putExtra("key_title", title);
        });
    }

    private static UserInfo credentials(String account, String password) {
        UserInfo info = new UserInfo();
        info.setAccount(account);
        info.setPassword(password);
        return info;
    }
}
