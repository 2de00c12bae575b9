package cn.zenrevik.base.bean.quku;

import org.json.JSONObject;

/**
 * A radio station.
 */
public class RadioInfo {
    private int radioId;
    private String name;
    private String imageUrl;

    /**
     * A radio station from its JSON on the music server: id, name, img.
     */
    public static RadioInfo fromJson(JSONObject json) {
        RadioInfo info = new RadioInfo();
        info.radioId = json.optInt("id");
        info.name = json.optString("name");
        info.imageUrl = json.optString("img");
        return info;
    }

    public int getRadioId() {
        return radioId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
