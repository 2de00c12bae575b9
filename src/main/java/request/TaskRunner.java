package request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import callback.DataCallback;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.ObjectValueReader;
import event.EventBus;
import nethttp.HttpSession;
import result.DataResult;

/**
 * Fetches the three daily recommendation lists from the music server, a page from offset on.
 * The answer arrives on the main thread: code 0 with the list, the server's code with its
 * message, or -1 when the server could not be reached or answered nonsense.
 */
public class TaskRunner {

    public static void fetchType0List(int offset, DataCallback<KwList<Music>> callback) {
        fetch(0, offset, callback);
    }

    public static void fetchType1List(int offset, DataCallback<KwList<Music>> callback) {
        fetch(1, offset, callback);
    }

    public static void fetchType2List(int offset, DataCallback<KwList<Music>> callback) {
        fetch(2, offset, callback);
    }

    private static void fetch(int type, int offset, DataCallback<KwList<Music>> callback) {
        String url = ObjectValueReader.buildSignature(new DailyRecommend(type, offset));
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            DataResult<KwList<Music>> result = parse(new HttpSession().get(url));
            EventBus.getInstance().post(() -> callback.onResult(result));
        });
    }

    /**
     * The server answers {"code":200,"msg":…,"data":{"total":n,"list":[song…]}}.
     */
    private static DataResult<KwList<Music>> parse(HttpResult http) {
        DataResult<KwList<Music>> result = new DataResult<>();
        if (http == null || !http.isSuccess()) {
            result.setCode(-1);
            result.setMessage(http == null ? "no answer" : http.message);
            return result;
        }
        try {
            JSONObject json = new JSONObject(http.getDataAsString());
            int code = json.optInt("code");
            result.setMessage(json.optString("msg", null));
            JSONObject data = json.optJSONObject("data");
            if (code != 200 || data == null) {
                result.setCode(code == 200 ? -1 : code);
                return result;
            }
            JSONArray array = data.optJSONArray("list");
            List<Music> musics = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    musics.add(Music.fromJson(item));
                }
            }
            result.setCode(0);
            result.setData(new KwList<>(musics, data.optInt("total", musics.size())));
        } catch (JSONException e) {
            result.setCode(-1);
            result.setMessage(e.getMessage());
        }
        return result;
    }

    /**
     * The request of one page of a daily list; its class name is the server's CGI and its fields
     * are the parameters.
     */
    static final class DailyRecommend {
        final int type;
        final int offset;

        DailyRecommend(int type, int offset) {
            this.type = type;
            this.offset = offset;
        }
    }
}
