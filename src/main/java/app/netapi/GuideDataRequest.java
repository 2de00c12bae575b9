/*
 * Builds the guide bar URL from the position, runs the GET on a network pool thread, turns the
 * response into a DataResult through parse, and hands the callback to the EventBus. parse is
 * static and package-visible, so it can be given an HttpResult directly.
 */
package app.netapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import callback.DataCallback;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.ApiUrls;
import event.EventBus;
import model.GuideBarData;
import nethttp.HttpSession;
import result.DataResult;

/**
 * Fetches the guide bars that the operations server sets for a page position. The result comes
 * on the main thread: the bars of every kind of user, or an error code (3003 no answer, 3004 an
 * answer that is no such JSON).
 */
public class GuideDataRequest {

    public void requestGuideBar(int showPosition, DataCallback<List<GuideBarData>> callback) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            String url = ApiUrls.getWapiHost().append("/guidebar?position=").append(showPosition).toString();
            DataResult<List<GuideBarData>> result = parse(new HttpSession().get(url));
            EventBus.getInstance().post(() -> callback.onResult(result));
        });
    }

    static DataResult<List<GuideBarData>> parse(HttpResult http) {
        DataResult<List<GuideBarData>> result = new DataResult<>();
        // A failed HTTP call gets code 3003 and the HTTP message, and carries no data.
        if (!http.isSuccess()) {
            result.setCode(3003);
            result.setMessage(http.message);
            return result;
        }
        try {
            JSONObject json = new JSONObject(http.getDataAsString());
            // A missing "code" gives 0, and a missing "msg" gives a null message.
            result.setCode(json.optInt("code"));
            result.setMessage(json.optString("msg", null));
            JSONArray array = json.optJSONArray("data");
            // A missing "data" leaves the result's data unset, while an empty array gives an empty
            // list.
            if (array != null) {
                List<GuideBarData> bars = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // An element that is not an object throws here, so the whole result becomes
                    // 3004 with no bars, even if earlier elements parsed.
                    JSONObject bar = array.getJSONObject(i);
                    bars.add(new GuideBarData(bar.optString("icon"), bar.optString("prompt"), bar.optString("button"),
                            bar.optString("popupImage"), bar.optString("redirectUrl"), bar.optInt("role")));
                }
                result.setData(bars);
            }
            // The position is the one echoed in the response, not the requested one; a missing
            // "position" gives "position:0".
            result.setExtra("position:" + json.optInt("position"));
        } catch (JSONException e) {
            // This also replaces any code and message that were set before the failure.
            result.setCode(3004);
            result.setMessage(e.toString());
        }
        return result;
    }
}
