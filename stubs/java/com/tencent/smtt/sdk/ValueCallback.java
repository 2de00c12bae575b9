// Stand-in for Tencent's X5 web SDK, which is not on Maven Central: it runs over android.webkit.WebView.
package com.tencent.smtt.sdk;

/**
 * Stand-in for Tencent's X5 web SDK over android.webkit.WebView.
 *
 * <p>Receives a value computed asynchronously, such as the result of
 * {@link WebView#evaluateJavascript(String, ValueCallback)}.
 *
 * @param <T> the type of the value
 */
public interface ValueCallback<T> {

    /** Called with the value once it is available. */
    void onReceiveValue(T value);
}
