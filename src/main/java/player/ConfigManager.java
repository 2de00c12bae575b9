package player;

import cn.zenrevik.base.bean.quku.StartUpConfig;

/**
 * The configuration the music server sends: the monthly traffic limit, the QQ music guide text
 * and the start-up configuration. The app has no request for them yet, so the defaults hold.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final TrafficConfig trafficConfig = new TrafficConfig();
    private final QqConfig qqConfig = new QqConfig();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public TrafficConfig getTrafficConfig() {
        return trafficConfig;
    }

    public QqConfig getQqConfig() {
        return qqConfig;
    }

    /**
     * Null: the app has no request for it yet, and callers keep their defaults then.
     */
    public StartUpConfig getStartUpConfig() {
        return null;
    }

    /**
     * How much mobile data the app may use in a month.
     */
    public static final class TrafficConfig {
        private final int limit = 1024;

        /**
         * In megabytes.
         */
        public int getLimit() {
            return limit;
        }
    }

    /**
     * The text that points users to the QQ music app; empty hides it.
     */
    public static final class QqConfig {
        private final String guideText = "";

        public String getGuideText() {
            return guideText;
        }
    }
}
