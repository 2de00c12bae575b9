package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.bean.PlayContent;

/**
 * Builds the PlayContent the car side sees for a song.
 */
public final class PlayContentUtils {
    private PlayContentUtils() {
    }

    public static PlayContent fromMusic(Music music) {
        PlayContent content = new PlayContent();
        content.contentType = 1;
        return content;
    }
}
