package cn.zenrevik.mod.lyric;

import app.task.Cancelable;
import callback.DataCallback;
import cn.zenrevik.base.bean.Music;
import request.DataRequests;

/**
 * A request for a song's lyrics. A song that isExcluded says is not asked for: a missing song, or
 * one with no id on the music server.
 */
public class LyricRequest {
    protected final Music music;

    public LyricRequest(Music music) {
        this.music = music;
    }

    protected boolean isExcluded(Music music) {
        return music == null || music.rid <= 0;
    }

    /**
     * Asks the music server for the song's lyrics, whose answer comes to the callback on the main
     * thread; an excluded song is not asked for and gives null.
     */
    public Cancelable request(DataCallback<Lyrics> callback) {
        return isExcluded(music) ? null : DataRequests.fetchLyrics(music, callback);
    }
}
