package observers;

/**
 * Hears a request to play the item at an index of the shown play list (voice or wheel), posted
 * under WebEventType.PLAY_INDEX.
 */
public interface PlayIndexObserver {
    void onPlayIndex(int index);
}
