/*
 * Shows the first-launch privacy consent dialog and stores the user's answer in the appconfig
 * preferences. showInitPrivacyIfNeeded checks the skip flag and the stored agreement.
 * showPrivacyIfNotLoggedIn then treats a stored login uid other than "0" as consent. Otherwise the
 * listener goes into a static field and a non-cancelable dialog is shown, whose buttons lead to
 * onAgreeClicked or onDisagreeClicked. Both paths record that the dialog was shown, the agree path
 * also records agreement, and then the stored listener is called; the two policy phrases in the
 * message are clickable links to pages built by the URL getters.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import logging.Logger;

import app.host.AccountManagerKt;

import cn.zenrevik.base.util.NetUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccarxsd.R;

import com.zenrevik.h5.util.PrivacyType;

import weburl.UrlBuilder;

import theme.ThemeManager;

import prefs.PreferenceUtils;

public class PrivacyPolicy {

    /**
     * Evaluated once, when the class is first initialized, so AccountManagerKt.appHost must
     * already be set at that point.
     */
    public static String appChannel = AccountManagerKt.appHost.getChannel();
    public static String appVersion = AccountManagerKt.appHost.getVersionName();
    /**
     * When true, showInitPrivacyIfNeeded returns false without showing anything; markHandled and
     * setSkipPrivacyCheck set it.
     */
    private static boolean skipPrivacyCheck = false;
    /**
     * True from showPrivacyDialog until either button handler runs.
     */
    private static boolean privacyDialogShowing = false;
    /**
     * Single static slot for the callback of the dialog being shown: a second showing replaces it
     * and markHandled clears it, which is why both button handlers null-check it.
     */
    private static PrivacyPolicyListener policyListener;

    /**
     * Also sets the skip flag, so showInitPrivacyIfNeeded does nothing afterwards until
     * setSkipPrivacyCheck(false) is called.
     */
    public static void markHandled() {
        skipPrivacyCheck = true;
        policyListener = null;
    }

    /**
     * Both flags are written before the listener runs, so code in onAgree already sees
     * isPrivacyAgreed() return true.
     */
    private static void onAgreeClicked(DialogInterface dialog) {
        privacyDialogShowing = false;
        dialog.dismiss();
        markPrivacyAgreed();
        markPrivacyShown();
        if (policyListener != null)
            policyListener.onAgree();
    }

    /**
     * Only the shown flag is written and agreement stays false, so the next
     * showInitPrivacyIfNeeded call shows the dialog again; onDisagreeButton has already dismissed
     * the dialog.
     */
    private static void onDisagreeClicked() {
        markPrivacyShown();
        privacyDialogShowing = false;
        if (policyListener != null)
            policyListener.onDisagree();
    }

    public static boolean isPrivacyAgreed() {
        return PreferenceUtils.getBoolean("appconfig", "app_init_privacy_agreed", false);
    }

    public static void markPrivacyShown() {
        PreferenceUtils.putBoolean("appconfig", "app_init_privacy_show", true, false);
    }

    public static void markPrivacyAgreed() {
        PreferenceUtils.putBoolean("appconfig", "app_init_privacy_agreed", true, false);
    }

    public static void markLoginPrivacyAgreed() {
        PreferenceUtils.putBoolean("appconfig", "app_login_privacy_agreed", true, false);
    }

    //不显示首次隐私弹窗
    public static void setSkipPrivacyCheck(boolean ski) {
        skipPrivacyCheck = ski;
    }

    /**
     * Returns true only when a dialog was put on screen. False means no dialog is showing and the
     * listener will not be called, so the caller has to continue by itself.
     */
    public static boolean showInitPrivacyIfNeeded(Activity activity, PrivacyPolicyListener listener) {
        boolean ret = false;

        if (skipPrivacyCheck || isPrivacyAgreed()) {
            Logger.info("AppPrivacyPolicy", "showInitPrivacyIfNeed return");
        } else {
            ret = showPrivacyIfNeeded(activity, listener);
        }
        return ret;
    }

    //是否已隐私登录
    private static boolean showPrivacyIfNotLoggedIn(final Activity activity,
                                                    final PrivacyPolicyListener listener,
                                                    final boolean isShowInputPhone) {
        boolean ret = false;
        // A stored uid other than "0" counts as a signed-in user: consent is recorded without
        // asking and false is returned. With no stored uid the default "0" leads to the dialog.
        String uid = PreferenceUtils.getString("", "login_uid", "0");
        if (!"0".equals(uid)) {
            markPrivacyAgreed();
            Logger.info("AppPrivacyPolicy", "showPrivacyDialog return login");
        } else {
            ret = showPrivacyDialog(activity, listener, isShowInputPhone);
        }
        return ret;
    }

    private static boolean showPrivacyDialog(final Activity activity,
                                             final PrivacyPolicyListener listener,
                                             final boolean isShowInputPhone) {
        // The listener is stored before the dialog is built, because the button lambdas reach it
        // only through the static field.
        policyListener = listener;
        privacyDialogShowing = true;
        return showDialog(activity);
    }

    private static boolean showDialog(Activity activity) {
        // The last argument is the literal true, so the extra sentence about basic functions is
        // always appended to the message.
        Dialog dialog = createPrivacyDialog(
                activity,
                di -> onAgreeClicked(di),
                di -> onDisagreeButton(di),
                true);
        // Checked after the dialog is built: a finishing activity gets nothing shown and false is
        // returned, while the listener stored above stays set.
        if (activity.isFinishing())
            return false;
        dialog.show();
        return true;
    }

    private static void onDisagreeButton(final DialogInterface di) {
        di.dismiss();
        onDisagreeClicked();
    }

    private static Dialog createPrivacyDialog(final Activity activity,
                                              final DialogButtonListener positiveButtonListener,
                                              final DialogButtonListener negativeButtonListener,
                                              final boolean isShowInputPhone) {
        String str1 = activity.getString(R.string.app_privacy_policy_kw_policy);
        PrivacyLinkSpan linkSpan = new PrivacyLinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Taps do nothing while offline. This first phrase opens the USER_PRIVACY page in
                // popup form.
                if (NetUtils.isConnected()) {
                    String url = getUserPrivacyUrl(true);
                    DialogHelper.showWebDialog(activity, "首次安装隐私政策弹窗", url);
                }
            }
        };

        String str2 = activity.getString(R.string.app_privacy_policy_user_privacy);
        PrivacyLinkSpan userPrivacySpan = new PrivacyLinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The second phrase opens the PRIVACY page, also in popup form and only while
                // online.
                if (NetUtils.isConnected()) {
                    String url = getPrivacyUrl(true);
                    DialogHelper.showWebDialog(activity, "首次安装隐私政策弹窗", url);
                }
            }
        };

        String preStr = activity.getString(R.string.app_privacy_policy_init_content_prefix);
        // The format resource inserts both link phrases into the message; the spans below are
        // placed by searching for them.
        String msgStr = activity.getString(R.string.app_privacy_policy_init_content, str1, str2);
        if (isShowInputPhone) {
            msgStr = msgStr + "\n点击不同意，则仅使用基础功能。";
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(preStr + msgStr);
        // indexOf takes the first occurrence in prefix plus message, so each span covers whichever
        // copy comes first. Example: a 10-character prefix with str1 at index 25 of the message
        // gives s1 = 35 and a span of 35 to 35 + str1.length(). Each phrase must appear in the
        // text, because -1 would give an invalid span range.
        int s1 = (preStr + msgStr).indexOf(str1);
        ssb.setSpan(linkSpan, s1, s1 + str1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        int s2 = (preStr + msgStr).indexOf(str2);
        ssb.setSpan(userPrivacySpan, s2, s2 + str2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        String title = activity.getString(R.string.app_privacy_policy_init_title);
        String regAgree = activity.getString(R.string.r_reg_agree);
        String disagree = activity.getString(R.string.app_privacy_policy_disagree);

        Dialog dialog = DialogHelper.createDialog(activity,
                title, ssb,
                regAgree,
                disagree,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the two button codes are routed; any other value of which is
                        // ignored.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                if (positiveButtonListener != null) {
                                    positiveButtonListener.onButtonClick(dialog);
                                }
                            }
                            break;
                            case DialogInterface.BUTTON_NEGATIVE: {
                                if (negativeButtonListener != null) {
                                    negativeButtonListener.onButtonClick(dialog);
                                }
                            }
                            break;
                        }
                    }
                }
        );
        // Neither outside taps nor back close the dialog, so it ends only through a button, which
        // is the path that updates the flags and calls the listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    private static boolean showPrivacyIfNeeded(Activity activity, PrivacyPolicyListener listener) {
        return showPrivacyIfNotLoggedIn(activity, listener, true);
    }

    /**
     * Each URL getter builds its page for the current deep-mode setting, and needPopup appends
     * "&isPopup=1" as one more query parameter after whatever UrlBuilder returns.
     */
    public static String getPolicyUrl(boolean needPopup) {
        String url = UrlBuilder.build(PrivacyType.PRIVACY_POLICY_SUMMARY, ThemeManager.getInstance().isDeepMode());
        if (needPopup) {
            url += "&isPopup=1";
        }
        return url;
    }

    public static String getPrivacyUrl(boolean needPopup) {
        String url = UrlBuilder.build(PrivacyType.PRIVACY, ThemeManager.getInstance().isDeepMode());
        if (needPopup) {
            url += "&isPopup=1";
        }
        return url;
    }

    /**
     * Third-party information list page, with the same popup suffix rule.
     */
    public static String getOtherInfoUrl(boolean needPopup) {
        String url = UrlBuilder.build(PrivacyType.THIRD_PARTY_INFOS_LIST, ThemeManager.getInstance().isDeepMode());
        if (needPopup) {
            url += "&isPopup=1";
        }
        return url;
    }

    public static String getUserPrivacyUrl(boolean needPopup) {
        String url = UrlBuilder.build(PrivacyType.USER_PRIVACY, ThemeManager.getInstance().isDeepMode());
        if (needPopup) {
            url += "&isPopup=1";
        }
        return url;
    }

    public static String getUserInfoUrl(boolean needPopup) {
        String url = UrlBuilder.build(PrivacyType.USER_PARTY_INFOS_LIST, ThemeManager.getInstance().isDeepMode());
        if (needPopup) {
            url += "&isPopup=1";
        }
        return url;
    }

    /**
     * Builds the VIP_USER_PRIVACY page, with the same popup suffix rule.
     */
    public static String getUserPolicyUrl(boolean needPopup) {
        String url = UrlBuilder.build(PrivacyType.VIP_USER_PRIVACY, ThemeManager.getInstance().isDeepMode());
        if (needPopup) {
            url += "&isPopup=1";
        }
        return url;
    }

    /**
     * Shared look of the two policy links: a fixed color and no underline instead of the
     * ClickableSpan defaults. Subclasses supply only onClick.
     */
    private static abstract class PrivacyLinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            //文本色值为ff598ecd
            ds.setColor(Color.parseColor("#FF598ECD"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * The two methods are called from the dialog's button handlers. Neither is called when
     * showInitPrivacyIfNeeded returns false.
     */
    public interface PrivacyPolicyListener {
        void onAgree();

        void onDisagree();
    }

    /**
     * Lets showDialog pass the agree and disagree handlers to createPrivacyDialog as lambdas.
     */
    interface DialogButtonListener {
        void onButtonClick(DialogInterface dialog);
    }
}
