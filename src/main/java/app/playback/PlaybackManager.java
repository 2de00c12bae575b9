package app.playback;

import cn.zenrevik.kwmusiccar.KwApp;

/**
 * Says whether the app may interrupt the user now, as installing an update does: only while its
 * main screen is in front.
 */
public class PlaybackManager {
    private static final PlaybackManager INSTANCE = new PlaybackManager();

    private PlaybackManager() {
    }

    public static PlaybackManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return KwApp.isMainActivityShowing();
    }
}
