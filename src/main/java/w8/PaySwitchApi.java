/*
 * Both methods share one pattern: an HttpRequestTask run as a NET job on KwThreadPool with an
 * empty RequestContext subclass that names the CGI, a main-looper Handler and the caller's
 * callback. Its parseResponse reads the JSON body's "data" object. The two calls run independently
 * and may finish in either order.
 */
package w8;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import callback.DataCallback;
import cn.zenrevik.base.thread.KwThreadPool;
import net.rentarex.HttpRequestTask;
import params.RequestContext;
import parser.JsonDataParser;
import r.SwitchInfo;
import r.TryInfo;
import result.DataResult;

/**
 * Asks the server for the pay switches and the trial settings. Each answer reaches its callback on
 * the main thread.
 */
public final class PaySwitchApi {
    private PaySwitchApi() {
    }

    /**
     * The pay switch CGI.
     */
    static final class PaySwitchInfoRequest extends RequestContext {
    }

    /**
     * The trial settings CGI.
     */
    static final class PaySwitchTryInfoRequest extends RequestContext {
    }

    public static void requestSwitchInfo(DataCallback<SwitchInfo> callback) {
        // A fresh request and Handler are built on every call; nothing is cached, so each call
        // asks the server again.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new HttpRequestTask<SwitchInfo>(new Handler(Looper.getMainLooper()),
                new PaySwitchInfoRequest(), callback) {
            @Override
            protected DataResult<SwitchInfo> parseResponse(byte[] data) {
                return new JsonDataParser<SwitchInfo>() {
                    @Override
                    protected DataResult<SwitchInfo> parseJson(JSONObject json) {
                        // A missing or non-object "data" reaches SwitchInfo.fromJson as null,
                        // unlike requestTryInfo, which skips fromJson in that case.
                        return withData(json, SwitchInfo.fromJson(json.optJSONObject("data")));
                    }
                }.parse(data);
            }
        });
    }

    public static void requestTryInfo(DataCallback<TryInfo> callback) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new HttpRequestTask<TryInfo>(new Handler(Looper.getMainLooper()),
                new PaySwitchTryInfoRequest(), callback) {
            @Override
            protected DataResult<TryInfo> parseResponse(byte[] data) {
                return new JsonDataParser<TryInfo>() {
                    @Override
                    protected DataResult<TryInfo> parseJson(JSONObject json) {
                        // Without a "data" object the result carries a null TryInfo.
                        JSONObject tryInfo = json.optJSONObject("data");
                        return withData(json, tryInfo == null ? null : TryInfo.fromJson(tryInfo));
                    }
                }.parse(data);
            }
        });
    }
}
