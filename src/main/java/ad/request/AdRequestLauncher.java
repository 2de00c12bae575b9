/*
 * Queues an AdHttpTask for an AdKaipingParam request on the pool's NET job type. It uses the
 * main-thread handler, and the caller's callback receives the AdInfo result.
 */
package ad.request;

import android.os.Handler;

import cn.zenrevik.application.App;
import cn.zenrevik.base.thread.KwThreadPool;

import advert.AdInfo;

import app.cgi.AdKaipingParam;

import callback.DataCallback;

public class AdRequestLauncher {
    private static Handler mainHandler = App.getMainThreadHandler();

    public static void load(DataCallback<AdInfo> callback) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new AdHttpTask<>(mainHandler, new AdKaipingParam(), callback));
    }
}
