package app.host

import android.app.Activity

/**
 * Tells the user that a download was refused for the download limit.
 */
fun interface DownloadLimitHandler {
    fun show(activity: Activity)
}
