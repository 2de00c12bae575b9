package observer;

/**
 * Hears that the music player is set up and ready (EventType.PLAYER).
 */
public interface PlayerObserver {
    void onPlayerReady();
}
