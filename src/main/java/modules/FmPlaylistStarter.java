package modules;

import java.util.List;

import cn.zenrevik.base.bean.fm.FMContent;
import player.PlayerManager;

/**
 * Starts FM playback on the FM player once the play controller has decided what to play.
 */
public final class FmPlaylistStarter {
    private FmPlaylistStarter() {
    }

    public static void playFm(List<FMContent> list, int index) {
        PlayerManager.getFmControl().playFromList(list, index);
    }
}
