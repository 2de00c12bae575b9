package playevents;

/**
 * Hears changes of the player's karaoke settings (EventType.KARAOKE); each callback does nothing
 * unless overridden.
 */
public abstract class KaraokeObserver {
    public void onSpeedChanged(float speed) {
    }

    public void onRebutChanged(float value) {
    }
}
