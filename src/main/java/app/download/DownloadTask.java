package app.download;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;

/**
 * The download of one chapter.
 */
public class DownloadTask {
    public final ChapterBean chapter;
    public volatile DownloadState state = DownloadState.Waiting;

    public DownloadTask(ChapterBean chapter) {
        this.chapter = chapter;
    }
}
