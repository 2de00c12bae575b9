/*
 * Gives PayCallback observers empty callbacks to override, with one working default: onOpenApp
 * launches an installed app by package name through the application object.
 */
package pay;

import android.content.Intent;

import org.json.JSONObject;

import cn.zenrevik.kwmusiccar.KwApp;
import logging.Logger;

/**
 * A PayCallback that does nothing, except that onOpenApp starts the named app when it is
 * installed. Observers override what they need.
 */
public abstract class PayCallbackAdapter implements PayCallback {

    @Override
    public void onPayResult(String msg) {
    }

    @Override
    public void onPayCancel() {
    }

    @Override
    public void onPayLogin(String source, String callId) {
    }

    @Override
    public void onOpenUrl(String url) {
    }

    @Override
    public void onOpenApp(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return;
        }
        // The package manager gives null when the package is not installed or has no launch
        // activity; the request is then only logged.
        Intent intent = KwApp.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Logger.warn("PayCallbackAdapter", "onOpenApp: not installed " + packageName);
            return;
        }
        // The start comes from the application context, not an activity, which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        KwApp.getInstance().startActivity(intent);
    }

    @Override
    public void onPayResult(JSONObject result, boolean success) {
    }

    @Override
    public void onScanPayFinished(String deviceId) {
    }
}
