/*
 * Declares asynchronous video operations that report through a VideoCallback typed to their result
 * and return a Cancelable. setHandler takes an Android Handler.
 */
package app.online;

import android.os.Handler;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;

import java.util.List;

import app.request.VideoCallback;
import app.task.Cancelable;

public interface VideoService {

    void setHandler(Handler handler);
    /**
     * Delivers the video URL as a String for a long id.
     */
    Cancelable getVideoUrl(long id, final VideoCallback<String> callback);

    Cancelable getVideos(long rid, final VideoCallback<List<Video>> callback);

    Cancelable searchVideos(String name, int page, int pageSize, boolean isReset
            , final VideoCallback<VideoList> callback);
}
