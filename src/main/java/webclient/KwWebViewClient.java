/*
 * Each final X5 callback ignores the X5 view it gets, wraps the request, error, response or SSL
 * objects in their Compat forms, and calls the overridable overload of the same name with the
 * stored KwWebView. The request-based overloads then reduce to the simpler ones, so a subclass
 * that overrides only the URL or code form sees both paths.
 */
package webclient;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenrevik.h5.KwWebView;
import com.zenrevik.h5.SslErrorCompat;
import com.zenrevik.h5.SslErrorHandlerCompat;
import com.zenrevik.h5.WebResourceErrorCompat;
import com.zenrevik.h5.WebResourceRequestCompat;
import com.zenrevik.h5.WebResourceResponseCompat;

/**
 * Page-loading events of one KwWebView. The X5 callbacks are passed on to the KwWebView forms
 * below, which subclasses override. The defaults load every URL, pass main-frame errors on to the
 * code-based onReceivedError, and cancel loads with SSL errors.
 */
public class KwWebViewClient extends WebViewClient {
    /**
     * Passed to every forwarded callback in place of the view X5 supplies; fixed at construction.
     */
    private final KwWebView webView;

    public KwWebViewClient(KwWebView webView) {
        this.webView = webView;
    }

    /**
     * The X5 overrides are final so the conversion cannot be skipped; subclasses override the
     * KwWebView overloads instead.
     */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        onPageStarted(webView, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        onPageFinished(webView, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldOverrideUrlLoading(webView, url);
    }

    /**
     * The request form goes through the request-based overload below, which by default asks the
     * URL form, so both X5 paths share one decision.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(webView, new WebResourceRequestCompat(request));
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        onReceivedError(webView, new WebResourceRequestCompat(request), new WebResourceErrorCompat(error));
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request,
            WebResourceResponse errorResponse) {
        onReceivedHttpError(webView, new WebResourceRequestCompat(request),
                new WebResourceResponseCompat(errorResponse));
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        onReceivedSslError(webView, new SslErrorHandlerCompat(handler), new SslErrorCompat(error));
    }

    public void onPageStarted(KwWebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(KwWebView view, String url) {
    }

    /**
     * Returns true to keep the web view from loading url.
     */
    public boolean shouldOverrideUrlLoading(KwWebView view, String url) {
        return false;
    }

    /**
     * Asks the URL form with the request's URL.
     */
    public boolean shouldOverrideUrlLoading(KwWebView view, WebResourceRequestCompat request) {
        // A null request or URL counts as not overridden, so the load goes ahead.
        if (request == null || request.getUrl() == null) {
            return false;
        }
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    public void onReceivedError(KwWebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * An error of the main page goes on to the code-based form.
     */
    public void onReceivedError(KwWebView view, WebResourceRequestCompat request, WebResourceErrorCompat error) {
        // Sub-resource failures are dropped, so a failing image or script never reaches the code
        // form; a subclass that wants them overrides this overload.
        if (request == null || error == null || !request.isForMainFrame()) {
            return;
        }
        CharSequence description = error.getDescription();
        // A null description or URL reaches the code form as null, so overrides must accept null
        // for both.
        onReceivedError(view, error.getErrorCode(), description == null ? null : description.toString(),
                request.getUrl() == null ? null : request.getUrl().toString());
    }

    public void onReceivedHttpError(KwWebView view, WebResourceRequestCompat request,
            WebResourceResponseCompat errorResponse) {
    }

    public void onReceivedSslError(KwWebView view, SslErrorHandlerCompat handler, SslErrorCompat error) {
        // A null handler is skipped; since no default path calls proceed, a page with a
        // certificate error never loads unless a subclass overrides this.
        if (handler != null) {
            handler.cancel();
        }
    }
}
