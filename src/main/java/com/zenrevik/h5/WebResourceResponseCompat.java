package com.zenrevik.h5;

import android.webkit.WebResourceResponse;

/**
 * The server's response to a resource request, such as an HTTP error.
 */
public class WebResourceResponseCompat {
    private final WebResourceResponse response;

    public WebResourceResponseCompat(WebResourceResponse response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response == null ? 0 : response.getStatusCode();
    }

    public String getReasonPhrase() {
        return response == null ? null : response.getReasonPhrase();
    }
}
