package cn.zenrevik.base.bean.quku;

import org.json.JSONObject;

/**
 * A song list. itemType marks the list's place in a grid; -1001 is the loading footer's
 * placeholder.
 */
public class SongListInfo extends BaseQukuItemList {
    private String bigPicUrl;
    private String picUrl;
    private String typeName;
    private int itemType;

    /**
     * A song list from its JSON on the music server: id, name, img, bigpic, desc, typename.
     */
    public static SongListInfo fromJson(JSONObject json) {
        SongListInfo info = new SongListInfo();
        info.id = json.optLong("id");
        info.name = json.optString("name");
        info.imageUrl = json.optString("img");
        info.bigPicUrl = json.optString("bigpic");
        info.description = json.optString("desc");
        info.typeName = json.optString("typename");
        return info;
    }

    /**
     * The big cover picture, or empty when there is none.
     */
    public String getBigPicUrl() {
        return bigPicUrl;
    }

    /**
     * The picture a VIP list item gave for the list, shown before the list's own cover.
     */
    public String getPicUrl() {
        return picUrl;
    }

    public void setPic(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * The kind of list as the pages name it, such as "歌单"; may be empty.
     */
    public String getTypeName() {
        return typeName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
