package cn.zenrevik.base.bean.quku;

/**
 * The configuration the app reads at start.
 */
public class StartUpConfig {
    private boolean youngMode;

    /**
     * Whether the app starts in young mode; only the server's configuration turns it on.
     */
    public boolean isYoungMode() {
        return youngMode;
    }
}
