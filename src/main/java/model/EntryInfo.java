package model;

import org.json.JSONObject;

/**
 * One entry of an entry list (a banner): id, name, image and type (1 a song list, 2 a book, whose
 * id the entry carries). Id -1 marks the loading footer's placeholder.
 */
public class EntryInfo {
    private long id;
    private String name;
    private String imageUrl;
    private int type;

    public static EntryInfo fromJson(JSONObject json) {
        EntryInfo entry = new EntryInfo();
        entry.id = json.optLong("id");
        entry.name = json.optString("name");
        entry.imageUrl = json.optString("imageUrl");
        entry.type = json.optInt("type");
        return entry;
    }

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

    public int getType() {
        return type;
    }
}
