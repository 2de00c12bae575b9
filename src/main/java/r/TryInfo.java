package r;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's settings for trial listening of paid quality: the trial offers, how often the VIP
 * page shows after a trial, and the pauses around it. The numbers come as text, as the server
 * sends them.
 */
public class TryInfo {
    private final List<TryChildInfo> childInfos = new ArrayList<>();
    private String showFrequency;
    private String showSumCount;
    private String auditionCount;
    private String tryEndPauseTime;
    private String superTime;

    /**
     * The settings from their JSON: childInfos (an array of trial offers), showFrequency,
     * showSumCount, auditionCount, tryEndPauseTime, superTime.
     */
    public static TryInfo fromJson(JSONObject json) {
        TryInfo info = new TryInfo();
        if (json == null) {
            return info;
        }
        JSONArray children = json.optJSONArray("childInfos");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            if (child != null) {
                info.childInfos.add(TryChildInfo.fromJson(child));
            }
        }
        info.showFrequency = json.optString("showFrequency", null);
        info.showSumCount = json.optString("showSumCount", null);
        info.auditionCount = json.optString("auditionCount", null);
        info.tryEndPauseTime = json.optString("tryEndPauseTime", null);
        info.superTime = json.optString("superTime", null);
        return info;
    }

    public List<TryChildInfo> getChildInfos() {
        return childInfos;
    }

    /**
     * Every how many trial plays the VIP page shows.
     */
    public String getShowFrequency() {
        return showFrequency;
    }

    /**
     * How many times a day the VIP page shows at most.
     */
    public String getShowSumCount() {
        return showSumCount;
    }

    /**
     * How many trial plays are allowed.
     */
    public String getAuditionCount() {
        return auditionCount;
    }

    /**
     * Seconds the player pauses at the end of a trial.
     */
    public String getTryEndPauseTime() {
        return tryEndPauseTime;
    }

    /**
     * Seconds the super VIP page stays up after a trial.
     */
    public String getSuperTime() {
        return superTime;
    }
}
