package cn.zenrevik.base.bean;

import org.json.JSONObject;

/**
 * A song list of the VIP song list page.
 */
public class VipSongListInfo {
    private long id;
    private String name;
    private String pic;
    private String type;

    /**
     * A VIP song list from its JSON on the music server: id, name, pic, type.
     */
    public static VipSongListInfo fromJson(JSONObject json) {
        VipSongListInfo info = new VipSongListInfo();
        info.id = json.optLong("id");
        info.name = json.optString("name");
        info.pic = json.optString("pic");
        info.type = json.optString("type");
        return info;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    /**
     * "songlist" for a song list.
     */
    public String getType() {
        return type;
    }
}
