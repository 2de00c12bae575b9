package cn.zenrevik.base.bean.fm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One programme of an FM station: rid is its id on the music server, channelId the station it
 * belongs to and programId the programme now on air; name, artist and imageUrl are what the
 * player shows.
 */
public class FMContent {
    private String rid;
    private String name;
    private String artist;
    private String imageUrl;
    private String channelId;
    private String programId;

    /**
     * An FM content from its JSON: rid, name, artist, imageUrl, channelId, programId.
     */
    public static FMContent fromJson(JSONObject json) {
        FMContent content = new FMContent();
        content.rid = json.optString("rid");
        content.name = json.optString("name");
        content.artist = json.optString("artist");
        content.imageUrl = json.optString("imageUrl");
        content.channelId = json.optString("channelId");
        content.programId = json.optString("programId");
        return content;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("rid", rid);
            json.put("name", name);
            json.put("artist", artist);
            json.put("imageUrl", imageUrl);
            json.put("channelId", channelId);
            json.put("programId", programId);
        } catch (JSONException e) {
            // put only fails for non-finite numbers, which are not stored here
        }
        return json;
    }

    public String getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getProgramId() {
        return programId;
    }
}
