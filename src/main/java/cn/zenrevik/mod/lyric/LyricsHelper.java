package cn.zenrevik.mod.lyric;

import adapter.ILyricObserver;
import event.EventBus;
import event.WebEventType;

/**
 * Hands the lyrics of the current track to the lyric observers (WebEventType.LYRIC).
 */
public final class LyricsHelper {
    private LyricsHelper() {
    }

    /**
     * Tells the observers the lyrics and their status; null lyrics with NONE clears them.
     */
    public static void updateLyrics(final Lyrics lyrics, final LyricsDefine.DownloadStatus status) {
        EventBus.getInstance().post(WebEventType.LYRIC, new EventBus.TypedEventCallback<ILyricObserver>() {
            @Override
            public void call() {
                ob.onLyrics(status, lyrics, lyrics, false);
            }
        });
    }
}
