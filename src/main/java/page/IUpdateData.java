package page;

/**
 * A list page that voice control can drive: it turns pages and tells how many songs the page
 * shows.
 */
public interface IUpdateData {
    /**
     * The page's data changed; it becomes the target of the list actions again.
     */
    void updateData();

    void scrollNextPage(boolean isNext);

    int getCurPageSongCount();
}
