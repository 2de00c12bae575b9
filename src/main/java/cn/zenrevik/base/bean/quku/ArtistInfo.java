package cn.zenrevik.base.bean.quku;

import org.json.JSONObject;

/**
 * An artist of the music library.
 */
public class ArtistInfo {
    private long id;
    private String name;
    private String imageUrl;

    /**
     * An artist from its JSON on the music server: id, name, img.
     */
    public static ArtistInfo fromJson(JSONObject json) {
        ArtistInfo info = new ArtistInfo();
        info.id = json.optLong("id");
        info.name = json.optString("name");
        info.imageUrl = json.optString("img");
        return info;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
