package result;

import org.json.JSONObject;

/**
 * How a digital album is sold: payType 0 means it is not sold (no pay area); vipFree means VIP
 * members play it free.
 */
public class AlbumPayResult {
    private int payType;
    private boolean vipFree;

    /**
     * From the album pay JSON of the pay server: payType, vipFree.
     */
    public static AlbumPayResult fromJson(JSONObject json) {
        AlbumPayResult result = new AlbumPayResult();
        result.payType = json.optInt("payType");
        result.vipFree = json.optBoolean("vipFree");
        return result;
    }

    public int getPayType() {
        return payType;
    }

    public boolean isVipFree() {
        return vipFree;
    }
}
