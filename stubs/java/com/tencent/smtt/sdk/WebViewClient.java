// Stand-in for Tencent's X5 web SDK, which is not on Maven Central: it runs over android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * Stand-in for Tencent's X5 web SDK over android.webkit.WebView.
 *
 * <p>Receives page-loading events. {@link WebView} forwards the matching
 * android.webkit.WebViewClient callbacks here, passing itself (the X5 wrapper) as the view. The
 * request, response, error and SSL types are the android.webkit ones.
 *
 * <p>The defaults follow android.webkit.WebViewClient: URLs are not overridden, the
 * request-based callbacks fall back to the URL-based ones, and SSL errors cancel the load.
 */
public class WebViewClient {

    /** Called when a page starts loading. */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /** Called when a page has finished loading. */
    public void onPageFinished(WebView view, String url) {
    }

    /**
     * Lets the client take over a URL that is about to load. Returns true to stop the web view
     * from loading it. By default the web view loads it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * Request-based form of {@link #shouldOverrideUrlLoading(WebView, String)}. By default it
     * asks the URL-based form.
     */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return false;
        }
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /** Reports an error loading the main page, with an android.webkit.WebViewClient ERROR_* code. */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * Reports an error loading any resource. By default a main-frame error is passed on to
     * {@link #onReceivedError(WebView, int, String, String)}.
     */
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request == null || error == null || !request.isForMainFrame()) {
            return;
        }
        CharSequence description = error.getDescription();
        onReceivedError(view, error.getErrorCode(),
                description == null ? null : description.toString(),
                request.getUrl() == null ? null : request.getUrl().toString());
    }

    /** Reports an HTTP error status (400 or above) received while loading a resource. */
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
            WebResourceResponse errorResponse) {
    }

    /** Reports an SSL error. The client must proceed or cancel on the handler; by default it cancels. */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (handler != null) {
            handler.cancel();
        }
    }
}
