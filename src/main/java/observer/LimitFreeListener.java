package observer;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.Music;

/**
 * Hears the limited-time free listening (EventType.LIMIT_FREE): a song played free, the free
 * offer's dialog shown, and the user's free time used up.
 */
public interface LimitFreeListener {
    void onLimitFreeMusic(Music music);

    void onLimitFreeShow(String dialogId);

    void onLimitFreeUsedUp(@Nullable String userId);
}
