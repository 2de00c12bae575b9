package observer;

/**
 * Hears the deep (dark) look turn on or off (WebEventType.DEEP_MODE).
 */
@FunctionalInterface
public interface ModeEvent {
    void onDeepModeChanged(boolean deep);
}
