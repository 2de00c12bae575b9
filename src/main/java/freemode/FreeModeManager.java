package freemode;

import logging.Logger;

/**
 * The free-listening mode that a web pay page can open: the token the page handed over, whether
 * the mode is on, and when it started.
 */
public final class FreeModeManager {
    private static final String TAG = "FreeModeManager";
    private static final FreeModeManager INSTANCE = new FreeModeManager();

    /**
     * The token of the mode, from the page ("get_free_mode_token").
     */
    public static String token;

    /**
     * When the mode was opened (ms), 0 when it is not running.
     */
    public static long startTime;

    private boolean active;

    private FreeModeManager() {
    }

    public static FreeModeManager getInstance() {
        return INSTANCE;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Starts the mode's time, when it is active.
     */
    public void open() {
        if (active) {
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Ends the mode and forgets its token.
     */
    public void clear() {
        active = false;
        token = null;
        startTime = 0L;
    }

    /**
     * Reports the mode's state after a change.
     */
    public void notifyStateChanged() {
        Logger.info(TAG, "free mode active:" + active + " startTime:" + startTime);
    }
}
