package cn.zenrevik.unkeep.vip.charge;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.thread.KwThreadPool;
import net.rentarex.HttpRequestTask;
import params.RequestContext;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Asks the server for the charge information of one track (which qualities it offers and what
 * they cost). The callback hears on the main thread whether the server answered.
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

    public static void load(Music music, final Callback callback) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new HttpRequestTask<JSONObject>(new Handler(Looper.getMainLooper()),
                new MusicChargeInfoRequest(music.rid), result -> {
                    if (result.isSuccess()) {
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
