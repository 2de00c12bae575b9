package player;

import java.util.function.Consumer;

import cn.zenrevik.base.bean.quku.StartUpConfig;
import request.DataRequests;

/**
 * The configuration the music server sends: the monthly traffic limit, the QQ music guide text
 * and the start-up configuration. The app has no request for the first two, so their defaults
 * hold; the start-up configuration comes with StartUpConfigRequest.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final TrafficConfig trafficConfig = new TrafficConfig();
    private final QqConfig qqConfig = new QqConfig();
    private volatile StartUpConfig startUpConfig;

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
     * Null until the server's answer came (requestStartUpConfig); callers keep their defaults then.
     */
    public StartUpConfig getStartUpConfig() {
        return startUpConfig;
    }

    /**
     * Asks the server for the start-up configuration, keeps it and hands it to onLoaded on the main
     * thread; a failed request changes nothing.
     */
    public void requestStartUpConfig(Consumer<StartUpConfig> onLoaded) {
        DataRequests.fetchStartUpConfig(result -> {
            if (result.isSuccess() && result.getData() != null) {
                startUpConfig = result.getData();
                onLoaded.accept(startUpConfig);
            }
        });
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
