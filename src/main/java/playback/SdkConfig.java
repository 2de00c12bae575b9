package playback;

/**
 * Settings of the app's SDK service for the car.
 */
public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the SDK service serves its clients; in this build it always does.
     */
    public boolean isEnabled() {
        return true;
    }
}
