// Stand-in for Tencent's X5 web SDK, which is not on Maven Central: it runs over android.webkit.WebView.
package com.tencent.smtt.sdk;

/**
 * Stand-in for Tencent's X5 web SDK over android.webkit.WebView.
 *
 * <p>The settings of a {@link WebView}. Every call is forwarded to the
 * android.webkit.WebSettings of the wrapped android.webkit.WebView.
 */
public class WebSettings {

    /** How the page is laid out. Mapped by name onto android.webkit.WebSettings.LayoutAlgorithm. */
    public enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS
    }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public void setDisplayZoomControls(boolean enabled) {
        settings.setDisplayZoomControls(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        if (algorithm == null) {
            return;
        }
        settings.setLayoutAlgorithm(
                android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setUserAgentString(String userAgent) {
        settings.setUserAgentString(userAgent);
    }
}
