package com.zenrevik.h5;

import android.webkit.WebResourceError;

/**
 * An error loading a resource: an android.webkit.WebViewClient ERROR_* code and its description.
 */
public class WebResourceErrorCompat {
    private final WebResourceError error;

    public WebResourceErrorCompat(WebResourceError error) {
        this.error = error;
    }

    public int getErrorCode() {
        return error == null ? 0 : error.getErrorCode();
    }

    public CharSequence getDescription() {
        return error == null ? null : error.getDescription();
    }
}
