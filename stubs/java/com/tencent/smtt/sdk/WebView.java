// Stand-in for Tencent's X5 web SDK, which is not on Maven Central: it runs over android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

/**
 * Stand-in for Tencent's X5 web SDK over android.webkit.WebView.
 *
 * <p>As in the real SDK running without the X5 core, this is a FrameLayout that holds one
 * android.webkit.WebView child and forwards calls to it. Clients set here receive callbacks with
 * this wrapper as their view, never the inner android.webkit.WebView.
 *
 * <p>The inner view is kept in a field, so {@link #destroy()} still reaches it after
 * {@code removeAllViews()}.
 */
public class WebView extends FrameLayout {

    private final android.webkit.WebView webView;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new android.webkit.WebView(context);
        addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(webView.getSettings());
    }

    public WebSettings getSettings() {
        return settings;
    }

    /** Returns the X5 core extension. Without the X5 core there is none, so this is null. */
    public Object getX5WebViewExtension() {
        return null;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void setInitialScale(int scaleInPercent) {
        webView.setInitialScale(scaleInPercent);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        if (callback == null) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.evaluateJavascript(script, callback::onReceiveValue);
        }
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /** Sets the client for page-loading events; null restores the default behaviour. */
    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client == null ? null : new ClientAdapter(client));
    }

    /** Sets the client for browser-chrome events; null removes it. */
    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client == null ? null : new ChromeClientAdapter(client));
    }

    /** Sets the listener for downloads; null removes it. */
    public void setDownloadListener(DownloadListener listener) {
        if (listener == null) {
            webView.setDownloadListener(null);
        } else {
            webView.setDownloadListener(listener::onDownloadStart);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        webView.setBackgroundColor(color);
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    /**
     * Destroys the inner web view. It is first taken out of this layout if it is still there,
     * since android.webkit.WebView must be detached before it is destroyed.
     */
    public void destroy() {
        if (webView.getParent() == this) {
            removeView(webView);
        }
        webView.destroy();
    }

    /** Passes android.webkit.WebViewClient callbacks on to an X5 client, with this wrapper as view. */
    private final class ClientAdapter extends android.webkit.WebViewClient {

        private final WebViewClient client;

        ClientAdapter(WebViewClient client) {
            this.client = client;
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            client.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            client.onPageFinished(WebView.this, url);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return client.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
                WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(WebView.this, request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(android.webkit.WebView view, int errorCode,
                String description, String failingUrl) {
            client.onReceivedError(WebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, WebResourceRequest request,
                WebResourceError error) {
            client.onReceivedError(WebView.this, request, error);
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, WebResourceRequest request,
                WebResourceResponse errorResponse) {
            client.onReceivedHttpError(WebView.this, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler,
                SslError error) {
            client.onReceivedSslError(WebView.this, handler, error);
        }
    }

    /** Passes android.webkit.WebChromeClient callbacks on to an X5 client, with this wrapper as view. */
    private final class ChromeClientAdapter extends android.webkit.WebChromeClient {

        private final WebChromeClient client;

        ChromeClientAdapter(WebChromeClient client) {
            this.client = client;
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            client.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            client.onReceivedTitle(WebView.this, title);
        }
    }
}
