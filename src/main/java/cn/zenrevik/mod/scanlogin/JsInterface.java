package cn.zenrevik.mod.scanlogin;

import android.webkit.JavascriptInterface;

import com.zenrevik.h5.KwWebView;
import com.zenrevik.h5.WebViewHost;

import org.json.JSONException;
import org.json.JSONObject;

import event.EventBus;
import event.EventType;
import logging.Logger;
import pay.PayCallback;

/**
 * The script bridge of the scan-login page (added to the page as "KuwoInterface"). The page calls
 * the methods marked JavascriptInterface; its login result goes to the PayCallback observers of
 * EventType.PAY, the rest to the page's host.
 */
public class JsInterface {
    private static final String TAG = "JsInterface";

    private volatile WebViewHost host;

    public JsInterface(WebViewHost host) {
        this.host = host;
    }

    /**
     * Tells the page the look: deep (dark) or not.
     */
    public void notifyDeepSwitch(boolean deep) {
        final String script = "notifyDeepSwitch(" + (deep ? 1 : 0) + ")";
        EventBus.getInstance().post(() -> {
            WebViewHost current = host;
            KwWebView webView = current == null ? null : current.getWebView();
            if (webView != null) {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Drops the host.
     */
    public void release() {
        host = null;
    }

    /**
     * The login result of the page as JSON.
     */
    @JavascriptInterface
    public void loginResult(final String json) {
        final JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            Logger.warn(TAG, "loginResult: not JSON " + json);
            return;
        }
        EventBus.getInstance().post(EventType.PAY, new EventBus.TypedEventCallback<PayCallback>() {
            @Override
            public void call() {
                ob.onPayResult(object, true);
            }
        });
    }

    @JavascriptInterface
    public void setLoading(final boolean visible) {
        EventBus.getInstance().post(() -> {
            WebViewHost current = host;
            if (current != null) {
                current.setLoading(visible);
            }
        });
    }

    @JavascriptInterface
    public void sendMessage(final String data) {
        EventBus.getInstance().post(() -> {
            WebViewHost current = host;
            if (current != null) {
                current.onMessage(data);
            }
        });
    }

    @JavascriptInterface
    public void showConfirmDialog(final String positive, final String negative, final boolean isHighLight) {
        EventBus.getInstance().post(() -> {
            WebViewHost current = host;
            if (current != null) {
                current.showConfirmDialog(positive, negative, isHighLight);
            }
        });
    }

    @JavascriptInterface
    public void reset() {
        EventBus.getInstance().post(() -> {
            WebViewHost current = host;
            if (current != null) {
                current.reset();
            }
        });
    }
}
