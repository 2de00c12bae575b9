// Stand-in for Tencent's X5 web SDK, which is not on Maven Central: it runs over android.webkit.WebView.
package com.tencent.smtt.sdk;

/**
 * Stand-in for Tencent's X5 web SDK over android.webkit.WebView.
 *
 * <p>Notified when the page asks to download content that the web view cannot show.
 */
public interface DownloadListener {

    /** Called when a download should start for the given URL. */
    void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength);
}
