package cn.zenrevik.base.utils

import com.zenrevik.h5.KwWebView

/**
 * Facts about the X5 web engine of the app's web views.
 */
object X5WebManager {
    /**
     * Whether the web view runs on the X5 core: only then does it have an X5 extension.
     */
    fun isX5WebView(webView: KwWebView?): Boolean = webView?.x5WebViewExtension != null
}
