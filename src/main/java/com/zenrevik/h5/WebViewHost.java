package com.zenrevik.h5;

/**
 * What hosts a web view for a page's script interface: the web view itself, and what the page
 * may ask of its host.
 */
public interface WebViewHost {
    KwWebView getWebView();

    void setLoading(boolean visible);

    void onMessage(String data);

    void showConfirmDialog(String positive, String negative, boolean isHighLight);

    void reset();
}
