/*
 * Read-only model holding a total and an index, with no setters.
 */
package app.book.model;

public class PageInfo extends BaseModel {
    private int total;
    private int index;

    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }
}
