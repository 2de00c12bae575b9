package com.zenrevik.h5;

import android.webkit.JavascriptInterface;

import com.zenrevik.h5.ui.WebPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

import event.EventBus;
import event.EventType;
import logging.Logger;
import pay.PayCallback;

/**
 * The script bridge of the web pay pages (added to the page as "KuwoInterface"). The page calls
 * the methods marked JavascriptInterface; the app tells the page of the user, VIP, login and
 * display changes through the other methods. Pay events of the page go to the PayCallback
 * observers of EventType.PAY.
 */
public class PlayStateView extends JsBridge {
    private static final String TAG = "PlayStateView";

    private JsCallback jsCallback;
    private LoadObserver loadObserver;
    private String psrc;
    private boolean useH5Back;
    private volatile boolean vipPayFinished;

    public PlayStateView(WebPayActivity activity) {
        setWebWindow(activity);
    }

    /**
     * The page path that the page's reports carry.
     */
    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    public void setLoadObserver(LoadObserver loadObserver) {
        this.loadObserver = loadObserver;
    }

    /**
     * Whether the page shows its own back button.
     */
    public void setUseH5Back(boolean useH5Back) {
        this.useH5Back = useH5Back;
    }

    public void setOnJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    /**
     * Whether the page reported a finished VIP payment.
     */
    public boolean isVipPayFinished() {
        return vipPayFinished;
    }

    /**
     * Drops the page and its listeners.
     */
    public void release() {
        jsCallback = null;
        loadObserver = null;
        webWindow = null;
    }

    /**
     * Tells the page the VIP info: "0" logged out, "1" loaded, "2" failed.
     */
    public void refreshVipInfo(String state) {
        nativeCallJavascript("refreshVipInfo", state);
    }

    public void notifySidUpdate() {
        nativeCallJavascript("notifySidUpdate", "");
    }

    public void notifyH5Logout() {
        nativeCallJavascript("notifyH5Logout", "");
    }

    /**
     * Tells the page the look: 1 deep, 0 shallow.
     */
    public void refreshWebDeepMode(int deep) {
        nativeCallJavascript("refreshWebDeepMode", String.valueOf(deep));
    }

    @JavascriptInterface
    public String getPsrc() {
        return psrc;
    }

    @JavascriptInterface
    public boolean isUseH5Back() {
        return useH5Back;
    }

    /**
     * A JSON message from the page, for the page's JsCallback.
     */
    @JavascriptInterface
    public void callback(final String json) {
        final JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            Logger.warn(TAG, "callback: not JSON " + json);
            return;
        }
        EventBus.getInstance().post(() -> {
            JsCallback callback = jsCallback;
            if (callback != null) {
                callback.onCallback(object);
            }
        });
    }

    @JavascriptInterface
    public void jsEvent(final String event) {
        EventBus.getInstance().post(() -> {
            JsCallback callback = jsCallback;
            if (callback != null) {
                callback.onJsEvent(event);
            }
        });
    }

    @JavascriptInterface
    public void setLoading(final boolean visible) {
        EventBus.getInstance().post(() -> {
            LoadObserver observer = loadObserver;
            if (observer == null) {
                return;
            }
            if (visible) {
                observer.showLoad("h5");
            } else {
                observer.cancelLoad("h5");
            }
        });
    }

    /**
     * The page asks to open url as a new page.
     */
    @JavascriptInterface
    public void openPage(final String url, final String title, final boolean showQuestion) {
        EventBus.getInstance().post(() -> {
            PageCallback window = webWindow;
            if (window != null) {
                window.openNewPage(url, title, showQuestion);
            }
        });
    }

    /**
     * The pay flow of the page finished; msg "pay" means paid.
     */
    @JavascriptInterface
    public void payResult(final String msg) {
        if ("pay".equals(msg)) {
            vipPayFinished = true;
        }
        postPay(new EventBus.TypedEventCallback<PayCallback>() {
            @Override
            public void call() {
                ob.onPayResult(msg);
            }
        });
    }

    @JavascriptInterface
    public void payCancel() {
        postPay(new EventBus.TypedEventCallback<PayCallback>() {
            @Override
            public void call() {
                ob.onPayCancel();
            }
        });
    }

    /**
     * The pay flow needs a signed-in user; source is what the login dialog reports.
     */
    @JavascriptInterface
    public void payLogin(final String source, final String callId) {
        postPay(new EventBus.TypedEventCallback<PayCallback>() {
            @Override
            public void call() {
                ob.onPayLogin(source, callId);
            }
        });
    }

    /**
     * The pay result as JSON, for the pay module.
     */
    @JavascriptInterface
    public void payJson(final String json, final boolean success) {
        final JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            Logger.warn(TAG, "payJson: not JSON " + json);
            return;
        }
        postPay(new EventBus.TypedEventCallback<PayCallback>() {
            @Override
            public void call() {
                ob.onPayResult(object, success);
            }
        });
    }

    /**
     * A payment by scanning a code on another device finished.
     */
    @JavascriptInterface
    public void scanPayFinished(final String deviceId) {
        postPay(new EventBus.TypedEventCallback<PayCallback>() {
            @Override
            public void call() {
                ob.onScanPayFinished(deviceId);
            }
        });
    }

    @JavascriptInterface
    public void openUrl(final String url) {
        postPay(new EventBus.TypedEventCallback<PayCallback>() {
            @Override
            public void call() {
                ob.onOpenUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void openApp(final String packageName) {
        postPay(new EventBus.TypedEventCallback<PayCallback>() {
            @Override
            public void call() {
                ob.onOpenApp(packageName);
            }
        });
    }

    private void postPay(EventBus.TypedEventCallback<PayCallback> callback) {
        EventBus.getInstance().post(EventType.PAY, callback);
    }
}
