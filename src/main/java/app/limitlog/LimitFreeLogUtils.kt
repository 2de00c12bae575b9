/*
 * Sends limit-free guidance analytics through SpUtil: clicks go as an ordered key-value event and
 * exposures as a positional call. Each public helper fixes the page id, event name and element
 * label for one screen area and fills the limited-free flag, either constant or read from
 * ParamCallback. PlayCard and Minibar exposures are sent only while the current track is
 * limit-free.
 */
package app.limitlog

import stats.SpUtil
import player.PlayerManager
import cn.zenrevik.base.bean.Music
import limitfree.ParamCallback
import java.util.LinkedHashMap

object LimitFreeLogUtils {
    private val TAG: String = "LimitLogUtils"

    fun reportEvent(pageId: String, eleName: String, eventName: String, limitedfree: String, freeWord: String) {
        // Insertion order is kept, so the fields reach sendEvent in the order put below.
        val extMsg: LinkedHashMap<String?, String?> = LinkedHashMap()
        extMsg.put("EVENT_NAME", eventName)
        extMsg.put("elem_name", eleName)
        extMsg.put("page_id", pageId)
        extMsg.put("limitedfree", limitedfree)
        extMsg.put("freeword", freeWord)
        SpUtil.sendEvent("", "", extMsg)
    }

    fun reportPlayCardClick(freeWord: String) {
        // These in-track clicks always send "0" for limitedfree, whatever the track's state.
        reportEvent("PlayCard", "限免引导", "click_PlayCard_free", "0", freeWord)
    }

    fun reportPlayCardExposure(freeWord: String?) {
        val playingMusic: Music? = PlayerManager.getMusicControl().getCurrentMusic()
        // With no current track or a track that is not limit-free, nothing is sent.
        if (playingMusic != null && ParamCallback.isLimitFree(playingMusic)) {
            reportExposure("PlayCard", "exp_PlayCard_free", "限免引导", 1, freeWord)
        }
    }

    fun reportMinibarClick(freeWord: String) {
        reportEvent("Minibar", "限免引导", "click_Minibar_free", "0", freeWord)
    }

    fun reportMinibarExposure(freeWord: String?) {
        val playingMusic: Music? = PlayerManager.getMusicControl().getCurrentMusic()
        if (playingMusic != null && ParamCallback.isLimitFree(playingMusic)) {
            reportExposure("Minibar", "exp_Minibar_free", "限免引导", 1, freeWord)
        }
    }

    fun reportDailyRecomClick(freeWord: String) {
        reportEvent("DailyRecom", "限免引导", "click_DailyRecom_free", "0", freeWord)
    }

    /**
     * Sent regardless of the current track; only the flag varies.
     */
    fun reportDailyRecomExposure(freeWord: String?) {
        reportExposure(
            "DailyRecom",
            "exp_DailyRecom_free",
            "每日推荐",
            if (ParamCallback.isLikeRecFree()) 1 else 0,
            freeWord
        )
    }

    /**
     * Home clicks send the current free state as "1" or "0" with an empty free word.
     */
    fun reportHomeDailyRecomClick() {
        reportEvent(
            "HomeTab",
            "限免引导",
            "click_Home_DailyRecom",
            if (ParamCallback.isDailyRecomFree()) "1" else "0",
            ""
        )
    }

    fun reportHomeLikeRecClick() {
        reportEvent(
            "HomeTab",
            "限免引导",
            "click_Home_LikeRec",
            if (ParamCallback.isLikeRecFree()) "1" else "0",
            ""
        )
    }

    /**
     * Home exposures take the page id from the caller instead of a fixed one.
     */
    fun reportHomeDailyRecomExposure(pageId: String) {
        reportExposure(
            pageId,
            "exp_Home_DailyRecom",
            "每日推荐",
            if (ParamCallback.isDailyRecomFree()) 1 else 0,
            ""
        )
    }

    fun reportHomeLikeRecExposure(pageId: String) {
        reportExposure(
            pageId,
            "exp_Home_LikeRec",
            "猜你喜欢",
            if (ParamCallback.isLikeRecFree()) 1 else 0,
            ""
        )
    }

    fun reportMusicPlayingClick(freeWord: String) {
        reportEvent("MusicPlaying", "限免引导", "click_MusicPlaying_free", "0", freeWord)
    }

    /**
     * The player page's pay bar logs this only while it shows a limit-free track, so limitedfree
     * is 1, as for the PlayCard and Minibar exposures.
     */
    fun reportMusicPlayingExposure(freeWord: String?) {
        reportExposure(
            "MusicPlaying",
            "exp_MusicPlaying_free",
            "限免引导",
            1,
            freeWord
        )
    }

    /**
     * Reorders into SpUtil's positional parameters: event name second, page id third, then the
     * element label, flag and free word.
     */
    fun reportExposure(pageId: String, eventName: String, eleName: String, limitedfree: Int, freeWord: String?) {
        SpUtil.reportExposure("", eventName, pageId, "", eleName, limitedfree, freeWord)
    }
}
