package model;

/**
 * One record of a poster list: id, title and image. Id -1 marks the loading footer's placeholder.
 */
public class ObjectRecord {
    private long id;
    private String title;
    private String imageUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
