package observer;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.service.PlayDelegate;

/**
 * Hears the FM player (EventType.FM_PLAY_CONTROL), with the same event names as the music
 * player's PlayControlObserver.
 */
public interface FmPlayControlObserver {

    /**
     * The FM list finished loading at start, or the current content changed; content may be null.
     */
    void onReadyPlay(FMContent content);

    /**
     * Loading of content started.
     */
    void onPreStart(FMContent content, boolean isAuto);

    /**
     * Sound really started.
     */
    void onRealPlay(FMContent content);

    void onPause();

    void onContinue();

    void onWaitForBuffering();

    void onWaitForBufferingFinish();

    void onPlayStop();

    void onPlayFailed(PlayDelegate.ErrorCode code);
}
