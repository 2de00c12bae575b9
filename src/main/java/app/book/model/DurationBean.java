/*
 * Model wrapping one long duration, passed as the request of BookApi.fetchBookDetail.
 */
package app.book.model;

public class DurationBean extends BaseModel {
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
