/*
 * Model wrapping one long timestamp, passed as the request of BookApi.fetchCharge.
 */
package app.book.model;

public class TimestampBean extends BaseModel {
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
