package report;

import java.util.Map;

import logging.Logger;

/**
 * Reports a statistics event of a page path with its parameters to the log.
 */
public final class StatisticsReporter {
    private StatisticsReporter() {
    }

    public static void report(String path, String event, Map<String, String> params) {
        Logger.info("StatisticsReporter", "path:" + path + " event:" + event + " params:" + params);
    }

    /**
     * A switch of a settings page: its element, the value chosen and the state it left.
     */
    public static void reportSwitch(String path, String elemId, String pageId, int value, int state) {
        Logger.info("StatisticsReporter", "path:" + path + " switch:" + elemId + " page:" + pageId + " value:" + value
                + " state:" + state);
    }
}
