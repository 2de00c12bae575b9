package observers;

/**
 * Observer of the play mode, attached under WebEventType.OBSERVER_PLAY_MODE: the play controller
 * tells it which kind of content starts playing.
 */
public interface PlayEvent {
    /**
     * A plain music list replaces whatever special mode was on.
     */
    void clearMode();

    void enterFmMode();

    void enterOnlineMode();

    void enterBookMode();

    void enterLocalMode();
}
