package cn.zenrevik.changtingkit.core.play;

import cn.zenrevik.bean.ChapterBean;

/**
 * The audiobook player.
 */
public interface PlayProxy {
    /**
     * The states of the player.
     */
    enum Status {
        INIT,
        BUFFERING,
        PLAYING,
        PAUSE,
        STOP
    }

    ChapterBean getCurrentChapter();

    Status getStatus();
}
