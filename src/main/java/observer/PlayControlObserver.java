package observer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;

/**
 * Hears the music player. Attach it with EventBus.attach(EventType.PLAY_CONTROL, observer);
 * MusicChangeListener implements every callback with an empty body.
 */
public interface PlayControlObserver {

    /**
     * A song became the current one and is about to load. playSource is 2 when it was chosen
     * and 3 when the player moved on by itself (1 would be a song restored at start).
     */
    void onReadyPlay(Music music, int playSource);

    /**
     * Loading of the current song starts; startPlay is false when it only loads paused.
     */
    void onPreStart(Music music, boolean startPlay);

    /**
     * The current song changed.
     */
    void onMusicChanged(Music music);

    /**
     * Sound really started for the song.
     */
    void onRealPlay(Music music);

    void onPause();

    void onContinue();

    /**
     * Playback stopped; autoPlayNext is true when a song ended and a next one should follow.
     */
    void onPlayStop(boolean autoPlayNext);

    /**
     * A seek to position (milliseconds) finished.
     */
    void onSeek(int position);

    /**
     * Position and buffered position, in milliseconds, while playing.
     */
    void onProgress(int position, int bufferPosition);

    void onPlayFailed(PlayDelegate.ErrorCode code);

    /**
     * The player volume changed, in percent.
     */
    void onVolumeChanged(int volume);

    void onWaitForBuffering();

    void onWaitForBufferingFinish();

    /**
     * 0 repeat one, 1 in order, 2 repeat the list, 3 shuffle.
     */
    void onPlayModeChanged(int mode);

    /**
     * A list was (again) given to the player to play.
     */
    void onListChanged();

    /**
     * The list being played became empty; nothing is loaded any more.
     */
    void onListCleared();

    void onKaraokeSwitched(boolean open, String source);

    void onKaraokeSetting(float loadingProgress, float decodeProgress, KaraokeSettingSrc src);

    void onFftData(double[] spectrum, double[] wave);
}
