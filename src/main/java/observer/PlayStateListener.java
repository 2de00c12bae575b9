package observer;

/**
 * Hears the player's state and progress (EventType.PLAY_STATE): the state, whether it is
 * temporary, the position and length in ms and the buffered percentage.
 */
public interface PlayStateListener {
    void onPlayStateChanged(int state, boolean temp, long nowTime, long totalTime, int buffpro);
}
