package karaoke

import stats.SpUtil

/**
 * Usage events of the karaoke switch and guide: the page, the place on it and the action are
 * sent as codes.
 */
object KaraokeReporter {
    val pageNowPlaying = 1
    val pageKaraoke = 2
    val posSwitch = 1
    val posIcon = 2
    val actionLogin = 1
    val actionBuyVip = 2
    val actionOpen = 3
    val actionGuide = 4

    @JvmStatic
    fun report(page: Int, pos: Int, album: String?, rid: Long, isTry: Boolean, action: Int) {
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        params["pos"] = pos.toString()
        params["album"] = album ?: ""
        params["rid"] = rid.toString()
        params["try"] = isTry.toString()
        params["action"] = action.toString()
        SpUtil.sendEvent("karaoke", "KARAOKE_SWITCH", params)
    }

    @JvmStatic
    fun markGuideExposure(isSmall: Boolean, isBig: Boolean) {
        SpUtil.sendShowEvent("karaoke", "KARAOKE_GUIDE_SHOW", "PLAYER_PAGE", if (isBig) "big" else "small", null)
    }
}
