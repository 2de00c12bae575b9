package playmode

import player.PlayerManager

/**
 * Limit play: while an advertisement track plays, the play list and seeking are locked.
 */
object PlayModeManager {
    fun isLimitPlay(): Boolean = PlayerManager.getMusicControl().getCurrentMusic()?.getSourceType() == 2

    fun canSeek(): Boolean = !isLimitPlay()
}
