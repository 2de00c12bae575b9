package download;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;

/**
 * The download of one song: the song, its state, and why it failed (null unless it did).
 */
public class DownloadTask {
    public final Music music;
    public volatile DownloadState state = DownloadState.Waiting;
    public volatile Object error;

    public DownloadTask(Music music) {
        this.music = music;
    }
}
