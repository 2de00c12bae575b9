// Stand-in for Tencent's X5 web SDK, which is not on Maven Central: it runs over android.webkit.WebView.
package com.tencent.smtt.sdk;

/**
 * Stand-in for Tencent's X5 web SDK over android.webkit.WebView.
 *
 * <p>Receives browser-chrome events. {@link WebView} forwards the matching
 * android.webkit.WebChromeClient callbacks here, passing itself (the X5 wrapper) as the view.
 * Every callback does nothing by default.
 */
public class WebChromeClient {

    /** Reports the loading progress of the current page, from 0 to 100. */
    public void onProgressChanged(WebView view, int newProgress) {
    }

    /** Reports a change in the title of the current page. */
    public void onReceivedTitle(WebView view, String title) {
    }
}
