/*
 * Request model for BookApi.fetchChapters holding a long lastUpdated value plus int position, page
 * and size. Each has a plain getter and setter with no validation, so the caller is responsible
 * for sensible ranges.
 */
package app.book.model;

public class PlaybackState extends BaseModel {
    private long lastUpdated;
    private int position;
    private int page;
    private int size;

    public long getLastUpdated() {
        return lastUpdated;
    }

    public int getPosition() {
        return position;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
