package app.book.model;

/**
 * Request model for BookApi.fetchRankBooks with an index, a long start time and a length; length
 * has a setter but no getter.
 */
public class SegmentInfo extends BaseModel {
    private int index;
    private long startTime;
    private int length;

    public long getStartTime() {
        return startTime;
    }

    public int getIndex() {
        return index;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
