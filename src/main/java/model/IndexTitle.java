package model;

/**
 * One title of an index list.
 */
public class IndexTitle {
    private String title;

    public String getTitle() {
        return title;
    }
}
