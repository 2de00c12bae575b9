package app.playback;

/**
 * Lets a host filter audio focus changes before the play controller handles them.
 */
public interface FocusFilter {
    /**
     * Returns true when the given AudioManager focus change should be kept from the controller.
     */
    boolean shouldHandle(int focusChange);
}
