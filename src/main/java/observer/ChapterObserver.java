package observer;

import java.util.List;

import app.download.DownloadTask;
import cn.zenrevik.bean.ChapterBean;

/**
 * Hears the chapter downloads of the audiobooks (ObserverEvents.DOWNLOAD_STATE on the
 * ObserverManager).
 */
public interface ChapterObserver {
    /**
     * The download tasks are known, for example after the app started.
     */
    void onTasksLoaded(List<DownloadTask> tasks);

    void onTaskAdded(DownloadTask task);

    /**
     * A task started, paused, finished or failed: task.state says which.
     */
    void onTaskStateChanged(DownloadTask task);

    /**
     * A chapter could not be downloaded: errorCode and msg say why (-5, -6 and -7: not bought).
     */
    void onChapterError(ChapterBean chapter, int errorCode, String msg);

    void onTaskRemoved(DownloadTask task);
}
