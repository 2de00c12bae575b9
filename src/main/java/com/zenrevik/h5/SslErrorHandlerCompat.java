package com.zenrevik.h5;

import android.webkit.SslErrorHandler;

/**
 * Decides a load that met an SSL error.
 */
public class SslErrorHandlerCompat {
    private final SslErrorHandler handler;

    public SslErrorHandlerCompat(SslErrorHandler handler) {
        this.handler = handler;
    }

    /**
     * Stops the load.
     */
    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
    }
}
