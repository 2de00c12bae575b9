package adapter;

import cn.zenrevik.mod.lyric.Lyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;
import messages.MessageObserver;

/**
 * Hears the lyric loader (WebEventType.LYRIC): the cover picture of the current song and its
 * lyrics, as each download begins, succeeds or fails.
 */
public interface ILyricObserver extends MessageObserver {

    /**
     * url is the local path of the picture on SUCCESS, null when there is none.
     */
    void onHeadPic(LyricsDefine.DownloadStatus status, String url);

    default void onLyrics(LyricsDefine.DownloadStatus status, Lyrics downloadLyrics, Lyrics lyrics, boolean cacheUsed) {
    }
}
