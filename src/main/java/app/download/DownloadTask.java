package app.download;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;

/**
 * The download of one chapter.
 */
public class DownloadTask {
    public final ChapterBean chapter;
    public volatile DownloadState state = DownloadState.Waiting;
    /**
     * Why the download failed, when it did.
     */
    public volatile Object error;
    /**
     * Where the finished download lies on the storage.
     */
    public volatile String filePath;

    public DownloadTask(ChapterBean chapter) {
        this.chapter = chapter;
    }
}
