/*
 * Read-only paging model with a page index, a page size and a finished flag that starts false and
 * has no setter.
 */
package app.book.model;

public class PagingState extends BaseModel {
    private int pageIndex;
    private int pageSize;
    private boolean finished = false;

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isFinished() {
        return finished;
    }
}
