package cn.zenrevik.mod.limitfreeplay;

/**
 * The page to show a user whose limited-time free listening is used up.
 */
public class LimitFreeDialogInfo {
    private final String url;

    public LimitFreeDialogInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
