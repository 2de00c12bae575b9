package stats;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;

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

    /**
     * An exposure, with whether the song was limit-free and the word shown for it.
     */
    public static void reportExposure(String path, String event, String pageId, String elemId, String elemName,
            int limitedFree, String freeWord) {
        sendShowEvent(path, event, pageId, elemId, elemName);
        Logger.info(TAG, "limitedfree:" + limitedFree + " freeword:" + freeWord);
    }

    /**
     * A pay page's event, with the song playing.
     */
    public static void report(MusicBagLog.LogType type, String path, Music music) {
        Logger.info(TAG, "bag:" + type + " path:" + path + " rid:" + (music == null ? 0 : music.rid));
    }

    /**
     * What the user did with a song (favourite, download, delete ...), from where and at which
     * position.
     */
    public static void logMusicOperation(MusicOperationLog.OperationType type, Music music, String source, int position) {
        Logger.info(TAG, "operation:" + type + " rid:" + (music == null ? 0 : music.rid) + " source:" + source
                + " pos:" + position);
    }

    private static String pagePath;
    private static long pageEnterTime;

    /**
     * A page coming in or going out, with where it was opened from, its name, what was searched
     * for it (index and key), how long it stayed (-1 when coming in) and extra fields.
     */
    public static void sendPageLog(PageLogExt.LogType type, String path, String pageName, String searchIndex,
            String searchKey, long durationMs, String ext) {
        Logger.info(TAG, "page:" + type + " path:" + path + " name:" + pageName + " index:" + searchIndex
                + " key:" + searchKey + " duration:" + durationMs + " ext:" + ext);
    }

    /**
     * The path of the page now in front (null when it left), sent with the events.
     */
    public static void setPagePath(String path) {
        pagePath = path;
    }

    /**
     * When the page now in front came in (SystemClock.elapsedRealtime).
     */
    public static void setPageEnterTime(long elapsedRealtime) {
        pageEnterTime = elapsedRealtime;
    }
}
