package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Intent;

import androidx.core.util.Consumer;

import org.json.JSONObject;

import logging.Logger;
import login.UserAccountProvider;

/**
 * Opens the app's pay and web pages.
 */
public class PayUtils {
    static final String WEB_PAY_ACTIVITY = "cn.zenrevik.kwmusiccar.ui.WebPayActivity";

    /**
     * The QR sign-in page of the account server.
     */
    public static String getLoginUrl() {
        return ApiUrls.getWapiHost().append("/login/qr").toString();
    }

    /**
     * Opens the web page activity; extras puts what it shows (its key_url) into the intent.
     */
    public static void openPage(Activity activity, Consumer<Intent> extras) {
        Intent intent = new Intent().setClassName(activity, WEB_PAY_ACTIVITY);
        extras.accept(intent);
        activity.startActivity(intent);
    }

    /**
     * Hands the pay or sign-in result that a web page gave on to the pay service. There is no pay
     * service in this build, so the result is only logged.
     */
    public static void notifyPayResult(JSONObject result) {
        Logger.info("PayUtils", "pay result:" + result);
    }

    /**
     * Hands the sign-in result of the scan page to the login manager, which signs the user in
     * with it.
     */
    public static void handleResult(JSONObject result) {
        UserAccountProvider.getInstance().scanQRLogin(result);
    }
}
