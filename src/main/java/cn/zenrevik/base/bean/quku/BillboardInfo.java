package cn.zenrevik.base.bean.quku;

import org.json.JSONObject;

/**
 * A ranking list (billboard).
 */
public class BillboardInfo extends BaseQukuItemList {

    /**
     * A ranking list from its JSON on the music server: id, name, img, desc.
     */
    public static BillboardInfo fromJson(JSONObject json) {
        BillboardInfo info = new BillboardInfo();
        info.id = json.optLong("id");
        info.name = json.optString("name");
        info.imageUrl = json.optString("img");
        info.description = json.optString("desc");
        return info;
    }
}
