package cn.zenrevik.base.bean.quku;

/**
 * The configuration the app reads at start, from the server (StartUpConfigRequest).
 */
public class StartUpConfig {
    private final boolean youngMode;

    public StartUpConfig(boolean youngMode) {
        this.youngMode = youngMode;
    }

    /**
     * Whether the app runs in young mode: the top bar shows the kids section's entry in place of
     * home and relax. Only the server's configuration turns it on.
     */
    public boolean isYoungMode() {
        return youngMode;
    }
}
