package app.playback;

import app.playcontrol.PlayerState2;
import player.PlayerManager;

public final class PlayControlHelper {
    public static final PlayControlHelper instance = new PlayControlHelper();

    private PlayControlHelper() {

    }

    /**
     * Types 1 and 4 stop through the player service; type 5 updates PlayerState2 first, then stops
     * the player. Any other type does nothing.
     */
    public final void stopByType(int type) {
        if (type == 1) {
            PlayerManager.getPlayerService().stop();
        } else if (type == 4) {
            PlayerManager.getPlayerService().stop();
        } else if (type == 5) {
            PlayerState2.getInstance().onStop();
            PlayerManager.getPlayer().stop();
        }
    }

    /**
     * Same type routing as stopByType, for pause.
     */
    public final void pauseByType(int type) {
        if (type == 1) {
            PlayerManager.getPlayerService().pause();
        } else if (type == 4) {
            PlayerManager.getPlayerService().pause();
        } else if (type == 5) {
            PlayerState2.getInstance().onPause();
            PlayerManager.getPlayer().pause();
        }
    }
}
