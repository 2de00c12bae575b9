package tracking

import stats.SpUtil

/**
 * Reports how the user scrolls the lists of a page: each time a list starts being dragged or
 * comes to rest, with the page type and name.
 */
object ScrollTracker {
    fun onScrollStateChanged(pageType: Int, pageName: String, state: Int) {
        // 0 is idle and 1 is dragging (RecyclerView.SCROLL_STATE_); settling is not reported.
        if (state == 0 || state == 1) {
            SpUtil.sendEvent(pageName, if (state == 1) "LIST_SCROLL_START" else "LIST_SCROLL_END",
                mapOf("page_type" to pageType.toString()))
        }
    }
}
