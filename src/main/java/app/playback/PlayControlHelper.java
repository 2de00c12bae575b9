package app.playback;

import app.playcontrol.PlayerState2;
import player.PlayerManager;

public final class PlayControlHelper {
    public static final PlayControlHelper INSTANCE = new PlayControlHelper();

    private PlayControlHelper() {

    }

    /**
     * Stops the players other than the given play type (1 music, 4 book, 5 FM), so that only that
     * type plays next. Any other type does nothing.
     */
    public final void stopByType(int type) {
        if (type == 1) {
            PlayerState2.getInstance().stop();
            PlayerManager.getFmControl().stop();
        } else if (type == 4) {
            PlayerManager.getMusicControl().stop();
            PlayerManager.getFmControl().stop();
        } else if (type == 5) {
            PlayerState2.getInstance().stop();
            PlayerManager.getMusicControl().stop();
        }
    }

    /**
     * Same type routing as stopByType, for pause.
     */
    public final void pauseByType(int type) {
        if (type == 1) {
            PlayerState2.getInstance().pause();
            PlayerManager.getFmControl().pause();
        } else if (type == 4) {
            PlayerManager.getMusicControl().pause();
            PlayerManager.getFmControl().pause();
        } else if (type == 5) {
            PlayerState2.getInstance().pause();
            PlayerManager.getMusicControl().pause();
        }
    }
}
