package result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The music server's answer for a song's stream: its address and, for a song the user may not
 * play in full, the try range (tryStart to tryEnd, milliseconds; both 0 otherwise).
 */
public class PlayUrl {
    public String url;
    public int tryStart;
    public int tryEnd;

    public static PlayUrl fromJson(JSONObject json) throws JSONException {
        PlayUrl playUrl = new PlayUrl();
        playUrl.url = json.getString("url");
        playUrl.tryStart = json.optInt("tryStart");
        playUrl.tryEnd = json.optInt("tryEnd");
        return playUrl;
    }
}
