package model;

import org.json.JSONObject;

/**
 * One record of a poster list: id, title, image and type (1 a song list, 2 a book, whose id the
 * record carries). Id -1 marks the loading footer's placeholder.
 */
public class ObjectRecord {
    private long id;
    private String title;
    private String imageUrl;
    private int type;

    public static ObjectRecord fromJson(JSONObject json) {
        ObjectRecord record = new ObjectRecord();
        record.id = json.optLong("id");
        record.title = json.optString("title");
        record.imageUrl = json.optString("imageUrl");
        record.type = json.optInt("type");
        return record;
    }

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

    public int getType() {
        return type;
    }
}
