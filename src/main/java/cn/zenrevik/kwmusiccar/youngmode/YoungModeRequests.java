package cn.zenrevik.kwmusiccar.youngmode;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import callback.DataCallback;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.thread.KwThreadPool;
import model.EntryInfo;
import model.IndexTitle;
import model.ObjectRecord;
import net.rentarex.HttpRequestTask;
import params.ListCgiRequest;
import params.PageCgiRequest;
import params.RequestContext;
import parser.JsonDataParser;
import result.DataResult;

/**
 * The kids section's requests (the CGIs of getYoungModeClassiyUrl, getYoungModeIndexUrl and
 * getYoungModeListUrl): its classes, the banner entries of a class and a page of a class's posters.
 * Each answer reaches its callback on the main thread.
 */
final class YoungModeRequests {
    private YoungModeRequests() {
    }

    /**
     * The classes of the kids section (the index titles).
     */
    static final class YoungModeClassifyRequest extends ListCgiRequest {
    }

    /**
     * size banner entries of class type from offset on.
     */
    static final class YoungModeIndexRequest extends ListCgiRequest {
        int offset;
        int size;
        int type;
    }

    /**
     * count posters of a class from offset on.
     */
    static final class YoungModeListRequest extends PageCgiRequest {
        long classifyId;
        int offset;
        int count;
    }

    static void fetchClassify(DataCallback<List<IndexTitle>> callback) {
        run(new YoungModeClassifyRequest(), data -> readList(data, IndexTitle::fromJson), callback);
    }

    static void fetchEntries(int offset, int size, int type, DataCallback<List<EntryInfo>> callback) {
        YoungModeIndexRequest request = new YoungModeIndexRequest();
        request.offset = offset;
        request.size = size;
        request.type = type;
        run(request, data -> readList(data, EntryInfo::fromJson), callback);
    }

    static void fetchPosters(long classifyId, int offset, int count, DataCallback<KwList<ObjectRecord>> callback) {
        YoungModeListRequest request = new YoungModeListRequest();
        request.classifyId = classifyId;
        request.offset = offset;
        request.count = count;
        run(request, data -> new KwList<>(readList(data, ObjectRecord::fromJson), data.optInt("total")), callback);
    }

    private static <T> List<T> readList(JSONObject data, Function<JSONObject, T> reader) {
        JSONArray array = data.optJSONArray("list");
        List<T> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(reader.apply(array.optJSONObject(i)));
        }
        return items;
    }

    private static <T> void run(RequestContext request, Function<JSONObject, T> reader, DataCallback<T> callback) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new HttpRequestTask<T>(new Handler(Looper.getMainLooper()),
                request, callback) {
            @Override
            protected DataResult<T> parseResponse(byte[] bytes) {
                return new JsonDataParser<T>() {
                    @Override
                    protected DataResult<T> parseJson(JSONObject json) {
                        JSONObject data = json.optJSONObject("data");
                        return withData(json, data == null ? null : reader.apply(data));
                    }
                }.parse(bytes);
            }
        });
    }
}
