package playback;

import cn.zenrevik.base.bean.Music;
import player.PlayerManager;

/**
 * Says when an MV may not be opened: while an advertisement track plays.
 */
public final class MvPlayGuard {
    private MvPlayGuard() {
    }

    public static boolean isBlocked() {
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        return music != null && music.getSourceType() == 2;
    }
}
