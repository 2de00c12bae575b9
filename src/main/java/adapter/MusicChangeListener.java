/*
 * Gives every PlayControlObserver callback an empty body. A subclass overrides just the events it
 * reacts to, and calling super from an override adds nothing because these bodies do nothing.
 */
package adapter;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;
import observer.PlayControlObserver;

/**
 * A PlayControlObserver whose callbacks do nothing, to override only the ones needed.
 */
public class MusicChangeListener implements PlayControlObserver {
    @Override
    public void onReadyPlay(Music music, int playSource) {
    }

    @Override
    public void onPreStart(Music music, boolean startPlay) {
    }

    @Override
    public void onMusicChanged(Music music) {
    }

    @Override
    public void onRealPlay(Music music) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onContinue() {
    }

    /**
     * Nothing here acts on autoPlayNext; a subclass that must react to the end of a song overrides
     * this.
     */
    @Override
    public void onPlayStop(boolean autoPlayNext) {
    }

    @Override
    public void onSeek(int position) {
    }

    /**
     * Position and bufferPosition arrive as the caller passes them; this class neither stores nor
     * compares them.
     */
    @Override
    public void onProgress(int position, int bufferPosition) {
    }

    @Override
    public void onPlayFailed(PlayDelegate.ErrorCode code) {
    }

    @Override
    public void onVolumeChanged(int volume) {
    }

    @Override
    public void onWaitForBuffering() {
    }

    @Override
    public void onWaitForBufferingFinish() {
    }

    @Override
    public void onPlayModeChanged(int mode) {
    }

    @Override
    public void onListChanged() {
    }

    @Override
    public void onListCleared() {
    }

    @Override
    public void onKaraokeSwitched(boolean open, String source) {
    }

    @Override
    public void onKaraokeSetting(float loadingProgress, float decodeProgress, KaraokeSettingSrc src) {
    }

    @Override
    public void onFftData(double[] spectrum, double[] wave) {
    }
}
