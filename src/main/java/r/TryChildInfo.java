package r;

import org.json.JSONObject;

/**
 * The quality try-listen offer of the pay switch: its type ("TYR_HR", "TYR_REALLY_QUALITY",
 * "TYR_FLAC" or "TYR_SUPER_QUALITY"), the texts of its banner and button, and how long the
 * banner shows.
 */
public class TryChildInfo {
    private String id;
    private String type;
    private String buttonText;
    private String payName;
    private String tryName;
    private int showSeconds;

    /**
     * An offer from its JSON: id, type, buttonText, payName, tryName, showSeconds.
     */
    public static TryChildInfo fromJson(JSONObject json) {
        TryChildInfo info = new TryChildInfo();
        info.id = json.optString("id");
        info.type = json.optString("type");
        info.buttonText = json.optString("buttonText");
        info.payName = json.optString("payName");
        info.tryName = json.optString("tryName");
        info.showSeconds = json.optInt("showSeconds");
        return info;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getPayName() {
        return payName;
    }

    public String getTryName() {
        return tryName;
    }

    public int getShowSeconds() {
        return showSeconds;
    }

    @Override
    public String toString() {
        return "TryChildInfo{id=" + id + ", type=" + type + ", tryName=" + tryName + ", showSeconds=" + showSeconds + "}";
    }
}
