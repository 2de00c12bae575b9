package presenter;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.ApiUrls;
import cn.zenrevik.base.util.NetworkUtils;
import collect.CollectStatus;
import event.EventBus;
import logging.Logger;
import nethttp.HttpSession;
import user.UserManager;

/**
 * The collect requests of the detail pages: a JSON object fetched off the main thread and handed
 * back on it, and the user's collect status and changes. Failures come back as a code: 2 no
 * network, 3 a failed or unreadable answer; the pages' music library requests (request.DataRequests)
 * fail with the same codes through toFailure.
 */
public final class LibraryRequests {
    private static final String TAG = "LibraryRequests";
    public static final int ERROR_NO_NETWORK = 2;
    public static final int ERROR_FAILED = 3;

    /**
     * Receives the answer of a request on the main thread.
     */
    public interface Callback {
        void onResult(JSONObject json);

        void onFailed(int code);
    }

    /**
     * Receives a plain outcome.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    private LibraryRequests() {
    }

    /**
     * The failure code of a music library request (request.DataRequests) that failed with code:
     * ERROR_NO_NETWORK when the server could not be reached (3003), ERROR_FAILED otherwise.
     */
    public static int toFailure(int code) {
        return code == 3003 ? ERROR_NO_NETWORK : ERROR_FAILED;
    }

    public static void get(final String url, final Callback callback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            EventBus.getInstance().post(() -> callback.onFailed(ERROR_NO_NETWORK));
            return;
        }
        EventBus.getInstance().runAsync(() -> {
            HttpResult result = new HttpSession().get(url);
            JSONObject json = null;
            if (result.isSuccess()) {
                try {
                    json = new JSONObject(result.getDataAsString());
                } catch (JSONException | NullPointerException e) {
                    Logger.warn(TAG, "bad answer from " + url);
                }
            } else {
                Logger.warn(TAG, "request failed " + result.code + " " + url);
            }
            final JSONObject answer = json;
            EventBus.getInstance().post(() -> {
                if (answer == null) {
                    callback.onFailed(ERROR_FAILED);
                } else {
                    callback.onResult(answer);
                }
            });
        });
    }

    private static String collectUrl(String action, String itemType, long id, String... extra) {
        UserInfo user = UserManager.getUserInfo();
        Uri.Builder builder = Uri.parse(ApiUrls.getWapiHost().append("/openapi/v1/collect/").append(action).toString())
                .buildUpon()
                .appendQueryParameter("type", itemType)
                .appendQueryParameter("id", String.valueOf(id))
                .appendQueryParameter("uid", user == null ? "0" : String.valueOf(user.getUid()));
        for (int i = 0; i + 1 < extra.length; i += 2) {
            builder.appendQueryParameter(extra[i], extra[i + 1]);
        }
        return builder.build().toString();
    }

    /**
     * The user's collect status of an item ("album", "artist", "songlist"); null when it could not
     * be had.
     */
    public static void queryCollect(String itemType, long id, final ResultCallback<CollectStatus> callback) {
        get(collectUrl("status", itemType, id), new Callback() {
            @Override
            public void onResult(JSONObject json) {
                callback.onResult(CollectStatus.fromJson(json));
            }

            @Override
            public void onFailed(int code) {
                callback.onResult(null);
            }
        });
    }

    /**
     * Collects (op 1) or gives up (op 2) an item; the callback tells whether the server took it.
     */
    public static void changeCollect(String itemType, long id, int op, final ResultCallback<Boolean> callback) {
        get(collectUrl("change", itemType, id, "op", String.valueOf(op)), new Callback() {
            @Override
            public void onResult(JSONObject json) {
                callback.onResult(json.optBoolean("success"));
            }

            @Override
            public void onFailed(int code) {
                callback.onResult(false);
            }
        });
    }
}
