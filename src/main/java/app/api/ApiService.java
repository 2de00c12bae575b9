/*
 * Runs one voice tip request on the network thread pool and turns the JSON reply into a list of
 * tips with an inline parser. The task hands the result to the callback through a handler on the
 * main looper.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import callback.DataCallback;
import cn.zenrevik.base.thread.KwThreadPool;
import net.rentarex.HttpRequestTask;
import params.RequestContext;
import parser.JsonDataParser;
import result.DataResult;
import voice.VoiceTipInfo;

/**
 * Asks the server for the voice tips. The answer reaches the callback on the main thread.
 */
public final class ApiService {
    /**
     * The class has only static methods, so it is never instantiated.
     */
    private ApiService() {
    }

    /**
     * The voice tip CGI.
     */
    static final class VoiceTipInfoRequest extends RequestContext {
    }

    public static void fetchVoiceTipInfo(DataCallback<List<VoiceTipInfo>> callback) {
        // A new handler on the main looper is made for each call, so the method works from any
        // calling thread.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new HttpRequestTask<List<VoiceTipInfo>>(new Handler(Looper.getMainLooper()),
                new VoiceTipInfoRequest(), callback) {
            @Override
            protected DataResult<List<VoiceTipInfo>> parseResponse(byte[] data) {
                return new JsonDataParser<List<VoiceTipInfo>>() {
                    @Override
                    protected DataResult<List<VoiceTipInfo>> parseJson(JSONObject json) {
                        List<VoiceTipInfo> tips = new ArrayList<>();
                        JSONArray array = json.optJSONArray("data");
                        // A missing data array gives an empty list. Entries that are not objects
                        // are skipped, so [obj, 5, obj] gives two tips.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject tip = array.optJSONObject(i);
                            if (tip != null) {
                                tips.add(VoiceTipInfo.fromJson(tip));
                            }
                        }
                        return withData(json, tips);
                    }
                }.parse(data);
            }
        });
    }
}
