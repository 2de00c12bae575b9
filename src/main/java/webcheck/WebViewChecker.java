package webcheck;

import android.webkit.CookieManager;

import logging.Logger;

/**
 * Tells whether the device can show web pages.
 */
public final class WebViewChecker {
    private WebViewChecker() {
    }

    /**
     * False when the system web view is missing or broken: getting its cookie manager fails then.
     */
    public static boolean isWebViewAvailable() {
        try {
            CookieManager.getInstance();
            return true;
        } catch (Throwable e) {
            Logger.warn("WebViewChecker", "web view unavailable: " + e);
            return false;
        }
    }
}
