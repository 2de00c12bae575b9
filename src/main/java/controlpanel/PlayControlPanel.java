package controlpanel;

/**
 * The cross-client tip of a play bar: a note that another client (the phone) controls playback.
 */
public interface PlayControlPanel {
    void setDeepMode(boolean isDeep);

    void setShown(boolean shown);
}
