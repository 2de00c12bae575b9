package model;

import org.json.JSONObject;

/**
 * One artist of a track or album that has several: the choices of the artist picker.
 */
public class ArtistItem {
    private long id;
    private String name;

    /**
     * An artist from its JSON: id, name.
     */
    public static ArtistItem fromJson(JSONObject json) {
        ArtistItem item = new ArtistItem();
        item.id = json.optLong("id");
        item.name = json.optString("name");
        return item;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
