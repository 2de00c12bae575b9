package tracking;

import stats.SpUtil;

/**
 * Reports which page the user is on.
 */
public final class PageTracker {
    private PageTracker() {
    }

    public static void setCurrentPage(String page) {
        SpUtil.sendEvent(page, "PAGE_ENTER", null);
    }
}
