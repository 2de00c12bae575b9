package cn.zenrevik.mod.mediaSession;

import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.os.IBinder;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.lyric.Lyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;
import logging.Logger;
import player.PlayerManager;

/**
 * Publishes the current song to the system media session, so the car's own media display can
 * show it. getInstance is null while the service is not running.
 */
public class KwMediaSessionService extends Service {
    private static KwMediaSessionService instance;

    private MediaSession mediaSession;

    public static KwMediaSessionService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSession(this, "KwMediaSessionService");
        mediaSession.setActive(true);
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        mediaSession.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The system media session has no field for lyrics, so only the load status is logged.
     */
    public void updateLyrics(Lyrics lyrics, LyricsDefine.DownloadStatus status) {
        Logger.debug("KwMediaSessionService", "updateLyrics " + status);
    }

    /**
     * Publishes the title, artist, album and duration of the current song. isFavorite and
     * withCover tell what the caller changed; the whole record is sent either way.
     */
    public void updateMetadata(boolean isFavorite, boolean withCover) {
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        if (music == null) {
            return;
        }
        MediaMetadata metadata = new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, music.name)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, music.artist)
                .putString(MediaMetadata.METADATA_KEY_ALBUM, music.album)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, music.duration * 1000L)
                .build();
        mediaSession.setMetadata(metadata);
    }
}
