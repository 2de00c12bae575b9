package cn.zenrevik.base.bean.quku;

import org.json.JSONObject;

/**
 * An artist of the music library, with the other names the artist goes by.
 */
public class ArtistInfo extends BaseQukuItem {
    private String alias;
    private String englishName;

    /**
     * An artist from its JSON on the music server: id, name, img, desc, alias, enname.
     */
    public static ArtistInfo fromJson(JSONObject json) {
        ArtistInfo info = new ArtistInfo();
        info.id = json.optLong("id");
        info.name = json.optString("name");
        info.imageUrl = json.optString("img");
        info.description = json.optString("desc");
        info.alias = json.optString("alias");
        info.englishName = json.optString("enname");
        return info;
    }

    public String getAlias() {
        return alias;
    }

    public String getEnglishName() {
        return englishName;
    }
}
