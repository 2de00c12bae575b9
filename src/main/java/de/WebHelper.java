package de;

import android.net.Uri;

import com.zenrevik.h5.KwWebView;

import cn.zenrevik.base.util.HostResolver;
import logging.Logger;

/**
 * Prepares the web pages: their URLs and their web views.
 */
public final class WebHelper {
    private static final String TAG = "WebHelper";

    private WebHelper() {
    }

    /**
     * The URL to load for url. When the kw.server setting names a machine, the page is fetched
     * from it over http, as the app's other requests are; otherwise url stays as it is.
     */
    public static String convertUrl(String url) {
        String server = HostResolver.getServer();
        if (url == null || server == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) {
            return url;
        }
        return uri.buildUpon().scheme("http").encodedAuthority(server).build().toString();
    }

    /**
     * Sets up a web view before its first page: the pages need JavaScript for their bridge.
     */
    public static void prepareWebView(KwWebView webView, String url) {
        if (webView == null) {
            return;
        }
        Logger.debug(TAG, "prepareWebView url:" + url);
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
