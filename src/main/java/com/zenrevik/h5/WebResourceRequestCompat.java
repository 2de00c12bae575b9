/*
 * Wraps an android.webkit.WebResourceRequest that may be null; each getter then falls back, giving
 * a null url and false for the main frame.
 */
package com.zenrevik.h5;

import android.net.Uri;
import android.webkit.WebResourceRequest;

/**
 * A request the web view makes for a resource.
 */
public class WebResourceRequestCompat {
    private final WebResourceRequest request;

    public WebResourceRequestCompat(WebResourceRequest request) {
        this.request = request;
    }

    public Uri getUrl() {
        return request == null ? null : request.getUrl();
    }

    public boolean isForMainFrame() {
        return request != null && request.isForMainFrame();
    }
}
