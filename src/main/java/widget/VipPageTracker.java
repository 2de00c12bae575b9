package widget;

import logging.Logger;

/**
 * Follows the VIP pay pages: how often a timed super-VIP page was closed by the user.
 */
public final class VipPageTracker {
    private static final VipPageTracker INSTANCE = new VipPageTracker();

    private int closedCount;

    private VipPageTracker() {
    }

    public static VipPageTracker getInstance() {
        return INSTANCE;
    }

    /**
     * A VIP page closed; type 1 is the super-VIP page.
     */
    public void onPageClosed(int type) {
        if (type == 1) {
            closedCount++;
        }
        Logger.info("VipPageTracker", "page closed type:" + type + " count:" + closedCount);
    }
}
