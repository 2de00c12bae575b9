package cn.zenrevik.base.bean.quku;

import org.json.JSONObject;

/**
 * An album.
 */
public class AlbumInfo {
    private long id;
    private String name;
    private String artist;
    private String imageUrl;

    /**
     * An album from its JSON on the music server: id, name, artist, img.
     */
    public static AlbumInfo fromJson(JSONObject json) {
        AlbumInfo info = new AlbumInfo();
        info.id = json.optLong("id");
        info.name = json.optString("name");
        info.artist = json.optString("artist");
        info.imageUrl = json.optString("img");
        return info;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }
}
