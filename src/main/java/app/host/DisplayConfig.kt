package app.host

import android.content.res.Resources

/**
 * How the app lays itself out on the head unit's screen.
 */
class DisplayConfig(private val resources: Resources) {
    val downloadConfig = DownloadConfig()

    /**
     * A screen whose smaller side is under 600 dp gets the compact layout, without item padding.
     */
    fun isCompactLayout(): Boolean = resources.configuration.smallestScreenWidthDp < 600

    /**
     * The download manager page shows the storage space left.
     */
    class DownloadConfig {
        val isShowLimitSpace = true
    }
}
