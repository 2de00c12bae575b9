package com.zenrevik.h5;

/**
 * The page (activity) that hosts a web view, as the script bridge sees it.
 */
public interface PageCallback {
    void onVipRefresh();

    void setStatusBarVisible(boolean visible);

    /**
     * The web view the page shows, or null once it is gone.
     */
    KwWebView currentWebView();

    /**
     * Loads url in this page.
     */
    void onRequest(String url, String title, boolean showQuestion);

    /**
     * Opens url as a new page. Unless the page opens another window, it is loaded in this page.
     */
    default void openNewPage(String url, String title, boolean showQuestion) {
        onRequest(url, title, showQuestion);
    }
}
