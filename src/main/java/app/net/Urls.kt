package app.net

import cn.zenrevik.base.util.AppFlags

/**
 * The parts of the app's web page URLs.
 */
object Urls {
    /**
     * The scheme of the app's pages, with its separator.
     */
    @JvmStatic
    fun getScheme(): String = if (AppFlags.isHttpsEnabled()) "https://" else "http://"
}
