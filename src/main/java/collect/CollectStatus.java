package collect;

import org.json.JSONObject;

/**
 * The user's collect status of a library item as the server words it: "未收藏" (not collected)
 * or another text (collected).
 */
public class CollectStatus {
    public static final String NOT_COLLECTED = "未收藏";

    private String status;

    public CollectStatus(String status) {
        this.status = status;
    }

    public static CollectStatus fromJson(JSONObject json) {
        return new CollectStatus(json.optString("status", NOT_COLLECTED));
    }

    public String getStatus() {
        return status;
    }
}
