package player;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.function.Consumer;

import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.thread.KwThreadPool;
import net.rentarex.HttpRequestTask;
import params.RequestContext;
import parser.JsonDataParser;
import result.DataResult;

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

    /**
     * The start-up configuration CGI.
     */
    static final class StartUpConfigRequest extends RequestContext {
    }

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
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new HttpRequestTask<StartUpConfig>(new Handler(Looper.getMainLooper()),
                new StartUpConfigRequest(), result -> {
            if (result.isSuccess() && result.getData() != null) {
                startUpConfig = result.getData();
                onLoaded.accept(startUpConfig);
            }
        }) {
            @Override
            protected DataResult<StartUpConfig> parseResponse(byte[] data) {
                return new JsonDataParser<StartUpConfig>() {
                    @Override
                    protected DataResult<StartUpConfig> parseJson(JSONObject json) {
                        JSONObject config = json.optJSONObject("data");
                        return withData(json, config == null ? null : new StartUpConfig(config.optBoolean("youngMode")));
                    }
                }.parse(data);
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
