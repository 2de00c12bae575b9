package com.zenrevik.h5;

import org.json.JSONException;
import org.json.JSONObject;

import event.EventBus;

/**
 * The native side of a web page's script bridge: it calls the page's script functions in the web
 * view of the page it serves (its window).
 */
public class JsBridge {
    protected PageCallback webWindow;

    public void setWebWindow(PageCallback webWindow) {
        this.webWindow = webWindow;
    }

    /**
     * Calls the page's script function fn with arg as its one string argument, on the main
     * thread. Nothing happens once the window or its web view is gone.
     */
    public void nativeCallJavascript(String fn, String arg) {
        final String script = fn + "(" + JSONObject.quote(arg == null ? "" : arg) + ")";
        EventBus.getInstance().post(() -> {
            PageCallback window = webWindow;
            KwWebView webView = window == null ? null : window.currentWebView();
            if (webView != null) {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Tells the page the login state: "0" logged out, "1" logged in, "2" login cancelled.
     */
    public void refreshWebLoginMsg(String state) {
        refreshWebLoginMsg(true, state);
    }

    /**
     * Tells the page the login state; withUser false means only the session changed.
     */
    public void refreshWebLoginMsg(boolean withUser, String state) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state);
            json.put("withUser", withUser);
        } catch (JSONException ignored) {
        }
        nativeCallJavascript("refreshWebLoginMsg", json.toString());
    }
}
