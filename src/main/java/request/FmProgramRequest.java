package request;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import cn.zenrevik.base.bean.fm.FmProgram;
import cn.zenrevik.base.thread.KwThreadPool;
import net.rentarex.HttpRequestTask;
import params.RequestContext;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Asks the server for the schedule of an FM channel. The answer reaches the callback on the main
 * thread: error code 0 with the schedule, or another code with its message and no schedule.
 */
public final class FmProgramRequest extends RequestContext {
    final String channelId;

    private FmProgramRequest(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Hears one request.
     */
    public interface Callback {
        void onResult(int errCode, String errMsg, FmProgram program);
    }

    public static void request(String channelId, final Callback callback) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new HttpRequestTask<FmProgram>(new Handler(Looper.getMainLooper()),
                new FmProgramRequest(channelId),
                result -> callback.onResult(result.getCode(), result.getMessage(), result.getData())) {
            @Override
            protected DataResult<FmProgram> parseResponse(byte[] data) {
                return new JsonDataParser<FmProgram>() {
                    @Override
                    protected DataResult<FmProgram> parseJson(JSONObject json) {
                        JSONObject program = json.optJSONObject("data");
                        return withData(json, program == null ? null : FmProgram.fromJson(program));
                    }
                }.parse(data);
            }
        });
    }
}
