/*
 * Model wrapping one long offset, passed as the request of BookApi.fetchBookByOffset.
 */
package app.book.model;

public class OffsetBean extends BaseModel {
    private long offset;

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
