package chapter;

/**
 * A page that takes the list actions given by voice or by the car's keys (play an item, turn the
 * page, go back from the playlist). Every action has an empty default, so a page implements only
 * the ones it supports.
 */
public interface ChapterActionsListener {
    /**
     * The page has come to the front and takes the actions from now on.
     */
    default void attachChapterActions() {
    }

    /**
     * The actions have been taken away from the page.
     */
    default void onActionsClosed() {
    }

    /**
     * Plays the item at the position of the shown list; positions out of range are ignored.
     */
    default void playPosition(int position) {
    }

    default void scrollNextPage(boolean next) {
    }

    default int getPageIndex() {
        return 0;
    }

    default void clickPlaylistBack() {
    }

    /**
     * Shows the page's scroll bar, as a scrolling action does.
     */
    default void onShowScrollBar() {
    }

    /**
     * The tag by which the actions know the page, such as "MusicPlaying".
     */
    default String getPageTag() {
        return "Any";
    }
}
