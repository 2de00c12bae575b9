package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;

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
}
