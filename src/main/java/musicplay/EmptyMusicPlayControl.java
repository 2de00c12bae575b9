/*
 * Every MusicPlayControl call is answered without a media player or an event: setters drop their
 * values, so later queries never reflect them, and nothing is posted to PlayControlObserver or
 * PlayerObserver observers.
 */
package musicplay;

import android.media.AudioAttributes;

import app.playcontrol.MusicPlayControl;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.RestPlaySrc;
import logging.Logger;

/**
 * Used when AppFlags.useEmptyPlayer() is true. Commands do nothing or report failure, queries
 * return null or 0, and the status stays INIT.
 */
public class EmptyMusicPlayControl implements MusicPlayControl {
    @Override
    public void init() {
        // The one trace this player leaves; unlike MusicPlayControlImpl.init, it reads no kept
        // list and announces no readiness.
        Logger.verbose("EmptyMusicPlayControl", "empty init");
    }

    @Override
    public void release() {
    }

    @Override
    public void pauseAt(PauseLevel level) {
    }

    @Override
    public void setPlayFrom(PlayFrom playFrom) {
    }

    @Override
    public void setAutoPlay(boolean skip) {
    }

    @Override
    public void setPlayingState(boolean playingKaraoke, String source) {
    }

    @Override
    public boolean isPlayingKaraoke() {
        return false;
    }

    @Override
    public boolean hasBcms(Music music) {
        return false;
    }

    @Override
    public void setPlayingCloud(boolean playingCloud) {
    }

    @Override
    public boolean isPlayingCloud() {
        return false;
    }

    @Override
    public boolean isBuffering() {
        return false;
    }

    @Override
    public boolean playListAt(MusicList list, int position, int startPos) {
        // The list is not stored, so getMusicList stays null and PlaylistStarter.playList ends
        // here with nothing playing.
        return false;
    }

    @Override
    public int getPlayMode() {
        return 0;
    }

    @Override
    public MusicList getMusicList() {
        // With no current list, PlaylistStarter.playMusic always takes its path that builds a
        // one-song list.
        return null;
    }

    @Override
    public int getCurrentPosIndex() {
        return 0;
    }

    @Override
    public void setBackgroundIntercepted(boolean intercepted) {
    }

    @Override
    public boolean isBackgroundIntercepted() {
        return false;
    }

    @Override
    public boolean continuePlay() {
        // Returns false without posting a failure, whatever setBackgroundIntercepted was given.
        return false;
    }

    @Override
    public int getCurrentPos() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getBufferPos() {
        return 0;
    }

    @Override
    public int getTryStartPos() {
        return 0;
    }

    @Override
    public int getTryEndPos() {
        // 0 here, where MusicPlayControlImpl falls back to the duration, which is also 0 in this
        // class.
        return 0;
    }

    @Override
    public PlayProxy.Status getStatus() {
        // INIT even after pause, stop or release.
        return PlayProxy.Status.INIT;
    }

    @Override
    public boolean playPrevious() {
        return false;
    }

    @Override
    public void setPaused(boolean paused) {
    }

    @Override
    public boolean playNext() {
        return false;
    }

    /**
     * Neither saved nor kept: getPlayMode still answers 0.
     */
    @Override
    public void setPlayMode(int mode) {
    }

    @Override
    public void pause() {
    }

    @Override
    public Music getCurrentMusic() {
        // Null, so MusicAdapter has no current song to mark as playing.
        return null;
    }

    @Override
    public void seek(int position) {
    }

    @Override
    public void setAudioAttributes(AudioAttributes attributes) {
    }

    @Override
    public void setFFTDataEnable(boolean enable) {
    }

    @Override
    public void setRestPlay(int time, RestPlaySrc source) {
    }

    @Override
    public void setPlayerVolumeRate(float rate) {
    }

    @Override
    public int getPlayerType() {
        // Player type 0, the same value MusicPlayControlImpl reports, so callers cannot tell the
        // two apart by this value.
        return 0;
    }

    @Override
    public void stop() {
    }
}
