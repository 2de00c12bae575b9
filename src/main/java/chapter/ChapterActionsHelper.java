package chapter;

import java.lang.ref.WeakReference;

import page.IUpdateData;

/**
 * Keeps the page that the voice and chapter actions ("play item N", "next page") now act on: the
 * page shown last. The page is held weakly, so a closed page is let go.
 */
public final class ChapterActionsHelper {
    private static WeakReference<Object> currentPage = new WeakReference<>(null);

    private ChapterActionsHelper() {
    }

    /**
     * The page (a ChapterActionsListener or an IUpdateData) that takes the chapter actions now;
     * null for none.
     */
    public static void attach(Object page) {
        currentPage = new WeakReference<>(page);
    }
}
