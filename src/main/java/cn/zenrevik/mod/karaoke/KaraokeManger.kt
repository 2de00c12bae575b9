package cn.zenrevik.mod.karaoke

import android.os.SystemClock
import app.playback.PlayController
import cn.zenrevik.base.bean.Music
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.RestPlaySrc
import player.PlayerManager
import user.UserManager

/**
 * The karaoke try: whether a song plays as karaoke, the try configuration (null while none is
 * loaded, and then no guide shows), the guide state shown on the player page and the play card,
 * and what a tap on that guide does. A try lasts the configuration's free seconds from the moment
 * it starts; stop() ends it when the song changes.
 */
object KaraokeManger {
    val stateTryStart = 1
    val stateTrying = 2
    val stateTryEnd = 3
    val stateOpenAudition = 4
    val stateTry30 = 5

    /**
     * The guide state on screen, one of the state values, 0 for none.
     */
    var guideState = 0

    var config: KaraokeConfig? = null
        private set

    /**
     * The id of the configuration the running try started with.
     */
    var currentConfigId: String? = null
        private set

    private var tryStartTime = 0L

    fun isKaraokeSupported(music: Music?): Boolean = music != null && music.hasAccompany()

    fun isPlayKaraoke(music: Music?): Boolean {
        val control = PlayerManager.getMusicControl()
        return music != null && control.isPlayingKaraoke() && music == control.getCurrentMusic()
    }

    fun canTryKaraoke(): Boolean = config != null && !isTryUsedUp()

    fun canShowKaraokeTryStart(music: Music?): Boolean =
        config != null && !UserManager.isSuperVip() && isKaraokeSupported(music) && !isPlayKaraoke(music) && tryStartTime == 0L

    fun canShowKaraokeTrying(music: Music?): Boolean =
        config != null && !UserManager.isSuperVip() && isPlayKaraoke(music) && tryStartTime != 0L && !isTryUsedUp()

    fun canShowKaraokeSinging(music: Music?): Boolean =
        config != null && UserManager.isSuperVip() && isPlayKaraoke(music)

    fun canShowKaraokeTryEnd(music: Music?): Boolean =
        config != null && !UserManager.isSuperVip() && isKaraokeSupported(music) && isTryEnd(music)

    fun canShowKaraokeOpenAudition(music: Music?): Boolean =
        config != null && UserManager.isSuperVip() && isKaraokeSupported(music) && !isPlayKaraoke(music)

    /**
     * True once a try was started and its free seconds are used up.
     */
    fun isTryEnd(music: Music?): Boolean = music != null && tryStartTime != 0L && isTryUsedUp()

    /**
     * The guide text with "%d" replaced by the seconds.
     */
    fun formatGuide(pattern: String?, seconds: Int): String = pattern?.replace("%d", seconds.toString()) ?: ""

    /**
     * A tap on the guide: at the try start it starts the try; in every other state it offers the
     * VIP page.
     */
    fun onGuideClick(state: Int, feeType: Int) {
        if (state == stateTryStart && canTryKaraoke()) {
            tryStartTime = SystemClock.elapsedRealtime()
            currentConfigId = config?.id
            PlayController.getInstance().openKaraoke(true, "karaokeGuide$feeType")
            val control = PlayerManager.getMusicControl()
            control.setRestPlay(control.getCurrentPos(), RestPlaySrc.USER)
        } else {
            MainActivity.getActiveInstance()?.openVipPage("chorusButton", false)
        }
    }

    /**
     * Ends the running try and clears the guide.
     */
    fun stop() {
        tryStartTime = 0L
        currentConfigId = null
        guideState = 0
    }

    private fun isTryUsedUp(): Boolean {
        val c = config ?: return true
        return tryStartTime != 0L && SystemClock.elapsedRealtime() - tryStartTime >= c.freeTime * 1000L
    }
}
