package playcore;

/**
 * The holiday skin of the play card and player page, per device type and deep or shallow look:
 * background and foreground pictures, the progress colour and the play and pause icons. No
 * holiday skin is configured in this build, so every answer is "none" ("" or 0) and the bundled
 * looks are used.
 */
public final class SkinConfigManager {
    private static final SkinConfigManager INSTANCE = new SkinConfigManager();

    private SkinConfigManager() {
    }

    public static SkinConfigManager getInstance() {
        return INSTANCE;
    }

    public String getHolidayBgUrl(int deviceType, boolean isDeep) {
        return "";
    }

    public String getHolidayFgUrl(int deviceType, boolean isDeep) {
        return "";
    }

    /**
     * The skin's progress and theme colour, 0 for none.
     */
    public int getProgressColor(int deviceType, boolean isDeep) {
        return 0;
    }

    public String getPauseIconUrl(int deviceType, boolean isDeep) {
        return "";
    }

    public String getPlayIconUrl(int deviceType, boolean isDeep) {
        return "";
    }
}
