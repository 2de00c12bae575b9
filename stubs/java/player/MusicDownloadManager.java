// Stand-in for song downloads from the music server: new downloads are refused (logged), removing downloads works on the list of downloaded songs.
package player;

import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import logging.Logger;

/**
 * Song downloads. The music server is not reachable here, so a download request is only logged;
 * the downloaded songs are the list "download.finish".
 */
public final class MusicDownloadManager {
    private static final MusicDownloadManager INSTANCE = new MusicDownloadManager();

    private MusicDownloadManager() {
    }

    public static MusicDownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(Music music) {
        Logger.info("MusicDownloadManager", "download not available: " + music.name);
    }

    /**
     * showTip asks to tell the user about the result.
     */
    public void downloadWithQuality(Music music, MusicQuality quality, boolean showTip) {
        Logger.info("MusicDownloadManager", "download not available: " + music.name + " " + quality);
    }

    /**
     * Takes the songs off the list of downloaded songs.
     */
    public void removeDownloads(List<Music> musics) {
        ListManager.getInstance().removeMusics(ListType.LIST_DOWNLOAD_FINISHED.getListId(), musics);
    }
}
