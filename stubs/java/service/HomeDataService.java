// Stand-in for the home page's ad and config service: it answers no ad and no config items.
package service;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import advert.AdInfo;
import callback.DataCallback;
import config.ConfigItem;
import result.DataResult;

/**
 * The home page's ads (by ad place code) and config items. This stand-in answers each request,
 * on the main thread, with code 3 (no data).
 */
public final class HomeDataService {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private HomeDataService() {
    }

    public static void fetchConfigItems(DataCallback<List<ConfigItem>> callback) {
        answerNothing(callback);
    }

    public static void fetchFocusPicAd(int adCode, DataCallback<List<AdInfo>> callback) {
        answerNothing(callback);
    }

    public static void fetchPopupAd(int adCode, DataCallback<AdInfo> callback) {
        answerNothing(callback);
    }

    private static <T> void answerNothing(DataCallback<T> callback) {
        DataResult<T> result = new DataResult<>();
        result.setCode(3);
        result.setMessage("no data");
        MAIN_HANDLER.post(() -> callback.onResult(result));
    }
}
