package cn.zenrevik.mod.prefetch;

import androidx.lifecycle.ViewModel;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.ApiUrls;
import nethttp.HttpSession;

/**
 * Fetches the home page's data ahead of the page, so that the server has it ready.
 */
public class HttpPrefetchViewModel extends ViewModel {
    private volatile boolean started;

    public void startPrefetch() {
        if (started) {
            return;
        }
        started = true;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> new HttpSession().get(ApiUrls.getWapiHost().append("/cgi/HomeLayout").toString()));
    }
}
