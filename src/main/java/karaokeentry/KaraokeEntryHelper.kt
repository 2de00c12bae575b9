package karaokeentry

import logging.Logger

/**
 * The karaoke entries on the big play card and the mini bar: which one shows, and the fee type
 * each reports when its guide is tapped.
 */
object KaraokeEntryHelper {
    val bigFeeType = 1
    val smallFeeType = 2

    private var bigShown = false
    private var smallShown = false

    @JvmStatic
    fun updateVisibility(showBig: Boolean, showSmall: Boolean) {
        bigShown = showBig
        smallShown = showSmall
        Logger.debug("KaraokeEntryHelper", "updateVisibility big:$showBig small:$showSmall")
    }
}
