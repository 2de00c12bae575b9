package voice;

import org.json.JSONObject;

/**
 * One voice tip of the server: the tip played near the end of a trial of paid content (VIP songs,
 * vinyl, Hi-Res, lossless, perfect quality), how often it plays and at most how many times.
 */
public class VoiceTipInfo {
    public static final String TYPE_FIRST = "vip";
    public static final String TYPE_SECOND = "vinyl";
    public static final String TYPE_THIRD = "hr";
    public static final String TYPE_FOURTH = "flac";
    public static final String TYPE_FIFTH = "perfect";

    private String type;
    private int threshold;
    private int maxTip;
    private String url;
    private int status;

    /**
     * A tip from its JSON: type, threshold, maxTip, url, status.
     */
    public static VoiceTipInfo fromJson(JSONObject json) {
        VoiceTipInfo info = new VoiceTipInfo();
        info.type = json.optString("type");
        info.threshold = json.optInt("threshold");
        info.maxTip = json.optInt("maxTip");
        info.url = json.optString("url");
        info.status = json.optInt("status");
        return info;
    }

    public String getType() {
        return type;
    }

    /**
     * The tip plays on every threshold-th trial listen.
     */
    public int getThreshold() {
        return threshold;
    }

    /**
     * How many times a day the tip plays at most.
     */
    public int getMaxTip() {
        return maxTip;
    }

    /**
     * Where the tip's audio is.
     */
    public String getUrl() {
        return url;
    }

    /**
     * 1 when the tip is switched on.
     */
    public int getStatus() {
        return status;
    }
}
