package cn.zenrevik.base.bean.quku;

import org.json.JSONObject;

/**
 * A song list. itemType marks the list's place in a grid; -1001 is the loading footer's
 * placeholder.
 */
public class SongListInfo {
    private long id;
    private String name;
    private String imageUrl;
    private int itemType;

    /**
     * A song list from its JSON on the music server: id, name, img.
     */
    public static SongListInfo fromJson(JSONObject json) {
        SongListInfo info = new SongListInfo();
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

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
