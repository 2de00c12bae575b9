package paybar;

/**
 * One pay bar the pay switch server configures, found by its key: the text before and after the
 * song count (the front text holds "N" for the count), its icon, and the pay page it jumps to.
 */
public class PayBarInfo {
    private final String key;
    private final String frontText;
    private final String backendText;
    private final String iconUrl;
    private final String jumpKey;

    public PayBarInfo(String key, String frontText, String backendText, String iconUrl, String jumpKey) {
        this.key = key;
        this.frontText = frontText;
        this.backendText = backendText;
        this.iconUrl = iconUrl;
        this.jumpKey = jumpKey;
    }

    public String getKey() {
        return key;
    }

    public String getFrontText() {
        return frontText;
    }

    public String getBackendText() {
        return backendText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getJumpKey() {
        return jumpKey;
    }
}
