package cn.zenrevik.unkeep.vip.charge;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.thread.KwThreadPool;
import net.rentarex.HttpRequestTask;
import params.RequestContext;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Asks the server for the charge information of one track (which qualities it offers and what
 * they cost) and puts it on the track (its charge info and its resources). The callback hears on
 * the main thread whether the server answered.
 */
public final class ChargeInfoLoader {
    private ChargeInfoLoader() {
    }

    /**
     * Hears one load.
     */
    public interface Callback {
        void onSuccess();

        void onFailed();
    }

    /**
     * The charge information CGI; rid is the track's id.
     */
    static final class MusicChargeInfoRequest extends RequestContext {
        final long rid;

        MusicChargeInfoRequest(long rid) {
            this.rid = rid;
        }
    }

    /**
     * data: payFlag, and resources, each with quality and format (enum names), bitrate and size.
     */
    private static void apply(Music music, JSONObject data) {
        Music.ChargeInfo info = new Music.ChargeInfo();
        info.payFlag = data.optInt("payFlag");
        music.setChargeInfo(info);
        JSONArray resources = data.optJSONArray("resources");
        music.getNetResourceList().clear();
        for (int i = 0; resources != null && i < resources.length(); i++) {
            JSONObject json = resources.optJSONObject(i);
            NetResource resource = new NetResource();
            resource.quality = MusicQuality.valueOf(json.optString("quality"));
            resource.format = NetResource.Format.valueOf(json.optString("format"));
            resource.bitrate = json.optInt("bitrate");
            resource.size = json.optLong("size");
            music.getNetResourceList().add(resource);
        }
    }

    public static void load(Music music, final Callback callback) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new HttpRequestTask<JSONObject>(new Handler(Looper.getMainLooper()),
                new MusicChargeInfoRequest(music.rid), result -> {
                    if (result.isSuccess() && result.getData() != null) {
                        apply(music, result.getData());
                        callback.onSuccess();
                    } else {
                        callback.onFailed();
                    }
                }) {
            @Override
            protected DataResult<JSONObject> parseResponse(byte[] data) {
                return new JsonDataParser<JSONObject>() {
                    @Override
                    protected DataResult<JSONObject> parseJson(JSONObject json) {
                        return withData(json, json.optJSONObject("data"));
                    }
                }.parse(data);
            }
        });
    }
}
