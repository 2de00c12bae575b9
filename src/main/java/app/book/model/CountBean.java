/*
 * Model holding a single long count that can be read but has no setter.
 */
package app.book.model;

public class CountBean extends BaseModel {
    private long count;

    public long getCount() {
        return count;
    }
}
