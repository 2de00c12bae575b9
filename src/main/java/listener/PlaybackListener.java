package listener;

import cn.zenrevik.base.bean.Music;
import playstate.PlaybackState;

/**
 * Observer of playback, attached under EventType.PLAYBACK.
 */
public interface PlaybackListener {
    void onStart(PlaybackState state);

    void onStop(PlaybackState state);

    /**
     * Playing music failed with the given error code (-7: the track cannot be played, 109: it
     * must be paid for).
     */
    void onError(Music music, int error, String msg);

    void onProgress(int progress);
}
