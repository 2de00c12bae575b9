package r;

import org.json.JSONObject;

/**
 * The pay switches of the server: which paid features the app offers (1 on, anything else off).
 */
public class SwitchInfo {
    private int svipSwitch;
    private int digestAlbumSwitch;
    private int digestSwitch;

    /**
     * The switches from their JSON: svipSwitch, digestAlbumSwitch, digestSwitch. A null object
     * gives every switch off.
     */
    public static SwitchInfo fromJson(JSONObject json) {
        SwitchInfo info = new SwitchInfo();
        if (json != null) {
            info.svipSwitch = json.optInt("svipSwitch");
            info.digestAlbumSwitch = json.optInt("digestAlbumSwitch");
            info.digestSwitch = json.optInt("digestSwitch");
        }
        return info;
    }

    /**
     * Whether the super VIP membership is sold.
     */
    public int getSvipSwitch() {
        return svipSwitch;
    }

    /**
     * Whether digital albums are offered to VIP members.
     */
    public int getDigestAlbumSwitch() {
        return digestAlbumSwitch;
    }

    /**
     * Whether digital albums are sold.
     */
    public int getDigestSwitch() {
        return digestSwitch;
    }
}
