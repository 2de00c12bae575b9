/*
 * Runs one HttpRequestTask per call as a NET job on KwThreadPool. The task joins a
 * TempUserInfoRequest holding the token with the caller's callback and a Handler on the main
 * looper, and its parseResponse turns the body bytes into a DataResult through a JsonDataParser.
 */
package userapi;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import callback.DataCallback;
import cn.zenrevik.base.thread.KwThreadPool;
import net.rentarex.HttpRequestTask;
import network.UserInfo;
import params.RequestContext;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Asks the account server to sign in with a temporary access token. The answer reaches the
 * callback on the main thread.
 */
public final class UserApi {
    private UserApi() {
    }

    /**
     * The temporary sign-in CGI.
     */
    static final class TempUserInfoRequest extends RequestContext {
        /**
         * Stored as given; nothing here checks it for null or empty.
         */
        final String accessToken;

        TempUserInfoRequest(String accessToken) {
            this.accessToken = accessToken;
        }
    }

    public static void requestUserInfo(String accessToken, DataCallback<UserInfo> callback) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new HttpRequestTask<UserInfo>(new Handler(Looper.getMainLooper()),
                new TempUserInfoRequest(accessToken), callback) {
            @Override
            protected DataResult<UserInfo> parseResponse(byte[] data) {
                return new JsonDataParser<UserInfo>() {
                    @Override
                    protected DataResult<UserInfo> parseJson(JSONObject json) {
                        // optJSONObject gives null when "data" is absent or not an object, and the
                        // result then carries a null user instead of calling UserInfo.fromJson.
                        JSONObject user = json.optJSONObject("data");
                        return withData(json, user == null ? null : UserInfo.fromJson(user));
                    }
                }.parse(data);
            }
        });
    }
}
