package model;

/**
 * One entry of an entry list (a banner): id, name and image. Id -1 marks the loading footer's
 * placeholder.
 */
public class EntryInfo {
    private long id;
    private String name;
    private String imageUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
