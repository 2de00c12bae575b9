package tracker;

import logging.Logger;

/**
 * Follows the user's actions that change the whole app, so that what follows them is told apart
 * in the log.
 */
public final class ActionTracker {
    private static final ActionTracker INSTANCE = new ActionTracker();
    private long themeChangeTime;

    private ActionTracker() {
    }

    public static ActionTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Marks that the user is changing the app's look now.
     */
    public void prepareThemeChange() {
        themeChangeTime = System.currentTimeMillis();
        Logger.info("ActionTracker", "theme change at " + themeChangeTime);
    }
}
