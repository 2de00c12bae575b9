/*
 * Turns album calls into request objects and runs each one as an HttpRequestTask on the NET pool
 * of KwThreadPool. The task is handed the executor's Handler along with the callback, and it is
 * returned so the caller can cancel it.
 */
package app.netapi;

import app.callback.TypedCallback;
import http.BaseHttpTask;
import app.query.KeySource;
import app.query.ReportRequest;
import params.RequestContext;
import app.query.VersionSource;
import app.task.Cancelable;

import android.os.Handler;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.thread.KwThreadPool;

import net.rentarex.HttpRequestTask;

/**
 * {@link AlbumRequestApi} 的默认实现：把请求包装成任务后交给网络线程池执行。
 */
public class AlbumRequestExecutor implements AlbumRequestApi {

    /**
     * new Handler() binds to the Looper of the thread creating the executor, so that thread must
     * have one.
     */
    private Handler handler = new Handler();


    private <T> Cancelable executeRequest(RequestContext request, TypedCallback<T> callback) {
        BaseHttpTask task = new HttpRequestTask<>(
                handler, request, callback);
        // KeySource 类请求需额外打开该标记
        if (request instanceof KeySource) {
            task.setKeyRequired(true);
        }
        // 将执行提交到网络线程池
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
        return task;
    }

    @Override
    public Cancelable fetchAlbumMusicCallback(AlbumInfo albumInfo,
                                                   TypedCallback<KwList<Music>> callback) {
        // The album's id, name and artist are copied into the request.
        ReportRequest request = new ReportRequest();
        request.setAlbumId(albumInfo.getId());
        request.setAlbumName(albumInfo.getName());
        request.setArtist(albumInfo.getArtist());
        return executeRequest(request, callback);
    }

    @Override
    public Cancelable fetchAlbumListCallback(TypedCallback<KwList<AlbumInfo>> callback) {
        // The list call needs no parameters.
        return executeRequest(new VersionSource(), callback);
    }

}
