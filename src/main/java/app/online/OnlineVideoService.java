package app.online;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import app.request.VideoCallback;
import app.task.Cancelable;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.base.thread.KwThreadPool;
import net.rentarex.HttpRequestTask;
import params.ListCgiRequest;
import params.RequestContext;

/**
 * The music videos of the music server, asked for like the other content requests (a request
 * object run by HttpRequestTask); results come to the callback on the handler's thread, the main
 * thread unless setHandler names another.
 */
public class OnlineVideoService implements VideoService {
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private <T> Cancelable run(RequestContext request, VideoCallback<T> callback) {
        HttpRequestTask<T> task = new HttpRequestTask<>(handler, request, callback);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
        return task;
    }

    /**
     * The address of the video's stream.
     */
    @Override
    public Cancelable getVideoUrl(long id, VideoCallback<String> callback) {
        VideoUrlRequest request = new VideoUrlRequest();
        request.id = id;
        return run(request, callback);
    }

    /**
     * The videos of the song with this rid (none when it has no MV).
     */
    @Override
    public Cancelable getVideos(long rid, VideoCallback<List<Video>> callback) {
        VideoListRequest request = new VideoListRequest();
        request.rid = rid;
        return run(request, callback);
    }

    /**
     * Nothing in the app searches videos (the search page shows MV hits among its direct hits).
     */
    @Override
    public Cancelable searchVideos(String name, int page, int pageSize, boolean isReset,
            VideoCallback<VideoList> callback) {
        throw new UnsupportedOperationException("no video search");
    }

    static final class VideoUrlRequest extends RequestContext {
        long id;
    }

    static final class VideoListRequest extends ListCgiRequest {
        long rid;
    }
}
