package cn.zenrevik.base.bean.video;

import org.json.JSONObject;

/**
 * A music video: its id, by which its address is asked for.
 */
public class Video {
    public long id;

    public static Video fromJson(JSONObject json) {
        Video video = new Video();
        video.id = json.optLong("id");
        return video;
    }
}
