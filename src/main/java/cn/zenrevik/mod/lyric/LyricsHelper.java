package cn.zenrevik.mod.lyric;

import ad.control.VipLyricPolicy;
import adapter.ILyricObserver;
import app.task.Cancelable;
import cn.zenrevik.base.bean.Music;
import event.EventBus;
import event.WebEventType;

/**
 * Loads the lyrics of the current track and hands them to the lyric observers
 * (WebEventType.LYRIC); it keeps the last lyrics and status it handed out. Call it from the main
 * thread.
 */
public final class LyricsHelper {
    private static Lyrics lyrics;
    private static LyricsDefine.DownloadStatus status = LyricsDefine.DownloadStatus.NONE;
    private static Cancelable request;

    private LyricsHelper() {
    }

    /**
     * Tells the observers the lyrics and their status; null lyrics with NONE clears them.
     */
    public static void updateLyrics(final Lyrics lyrics, final LyricsDefine.DownloadStatus status) {
        LyricsHelper.lyrics = lyrics;
        LyricsHelper.status = status;
        EventBus.getInstance().post(WebEventType.LYRIC, new EventBus.TypedEventCallback<ILyricObserver>() {
            @Override
            public void call() {
                ob.onLyrics(status, lyrics, lyrics, false);
            }
        });
    }

    /**
     * Loads the lyrics of a track that starts, in place of those of the track before: BEGIN, then
     * SUCCESS with the lyrics, or FAILED for a track that has none or is not asked for
     * (VipLyricPolicy).
     */
    public static void load(Music music) {
        if (request != null) {
            request.cancel();
        }
        updateLyrics(null, LyricsDefine.DownloadStatus.BEGIN);
        request = new VipLyricPolicy(music).request(result -> {
            request = null;
            boolean found = result.isSuccess() && result.getData() != null;
            updateLyrics(result.getData(), found ? LyricsDefine.DownloadStatus.SUCCESS : LyricsDefine.DownloadStatus.FAILED);
        });
        if (request == null) {
            updateLyrics(null, LyricsDefine.DownloadStatus.FAILED);
        }
    }

    public static Lyrics getLyrics() {
        return lyrics;
    }

    public static LyricsDefine.DownloadStatus getStatus() {
        return status;
    }
}
