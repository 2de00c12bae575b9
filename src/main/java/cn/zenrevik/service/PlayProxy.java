package cn.zenrevik.service;

/**
 * The music player as the app's screens see it.
 */
public interface PlayProxy {
    /**
     * The states of the player.
     */
    enum Status {
        INIT,
        BUFFERING,
        PLAYING,
        PAUSE,
        STOP
    }
}
