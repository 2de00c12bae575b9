package stats;

import java.util.Map;

import logging.Logger;

/**
 * Sends the app's usage events: each event goes to the log with its page path and parameters.
 */
public final class SpUtil {
    private static final String TAG = "SpUtil";

    private SpUtil() {
    }

    public static void sendEvent(String path, String event, Map<String, String> params) {
        Logger.info(TAG, "event:" + event + " path:" + path + " params:" + params);
    }

    public static void sendShowEvent(String path, String event, String pageId, String elemId, String elemName) {
        Logger.info(TAG, "show:" + event + " path:" + path + " page_id:" + pageId + " elem_id:" + elemId
                + " elem_name:" + elemName);
    }
}
