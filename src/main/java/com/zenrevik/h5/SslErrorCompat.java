package com.zenrevik.h5;

import android.net.http.SslError;

/**
 * An SSL error met while loading a page.
 */
public class SslErrorCompat {
    private final SslError error;

    public SslErrorCompat(SslError error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return String.valueOf(error);
    }
}
