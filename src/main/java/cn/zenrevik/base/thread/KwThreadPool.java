package cn.zenrevik.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background jobs. Network and other jobs share one cached pool; the job type only names
 * what the job is for.
 */
public final class KwThreadPool {
    public enum JobType {
        NET,
        IMMEDIATELY,
        NORMAL
    }

    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "kw_pool");
        thread.setDaemon(true);
        return thread;
    });

    private KwThreadPool() {
    }

    public static void runThread(JobType type, Runnable job) {
        POOL.execute(job);
    }
}
