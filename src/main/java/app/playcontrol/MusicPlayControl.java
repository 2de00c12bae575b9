package app.playcontrol;

import android.media.AudioAttributes;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.RestPlaySrc;

import app.playerapi.Player;

/**
 * Music playback contract, obtained through PlayControlFactory, which picks the empty or real
 * implementation from AppFlags.useEmptyPlayer().
 */
public interface MusicPlayControl extends Player {
    boolean isPlaying();
    void setSourcePath(String sourcePath, boolean isHttpsUrl);
    void playWithListener(boolean fromBeginning, PlayListener listener);
    void pauseAt(PauseLevel level);
    int getAudioMode();
    void setPlayFrom(PlayFrom playFrom);
    void setAutoPlay(boolean autoPlay);
    void setPlayingState(boolean playing, String key);
    int getSampleRate();
    boolean isBuffering();
    boolean isPrepared();
    void reset();
    int getBitrate();
    int getErrorCode();
    void setLooping(boolean looping);
    /**
     * Takes a second position in addition to the list position. The deprecated single-position
     * variant below is kept alongside it.
     */
    boolean playListAt(MusicList list, int position, int secondPosition);
    int setKaraokeMode(float volume, KaraokeSettingSrc source);

    @Deprecated
    boolean playListDeprecated(MusicList list, int position);
    boolean setPlaylist(MusicList list);
    int getPlayMode();
    MusicList getMusicList();
    int getCurrentPosIndex();
    void setShuffle(boolean shuffle);
    boolean continuePlay();
    void setOutputPath(String path, boolean isFinal);
    boolean isFavorite();
    int getProgressPercent();
    int getAudioSessionId();
    int getCurrentPos();
    int getDuration();
    float getSpeed();
    /**
     * Uses PlayProxy.Status, not the PlayDelegate.Status used by the FM control.
     */
    PlayProxy.Status getStatus();
    int setSpeedAndPitch(float pos, float isFinal, KaraokeSettingSrc result);
    boolean isMute();
    boolean playPrevious();
    void setPaused(boolean paused);
    boolean playNext();
    void setVolumeLevel(int level);
    int getBufferLevel();
    int setEffectMode(int mode, KaraokeSettingSrc source);
    void setPlayMode(int mode);
    void pause();
    Music getCurrentMusic();
    float[] getEqualizerBands();
    void seek(int position);
    void setAudioAttributes(AudioAttributes attributes);
    void setFFTDataEnable(boolean enable);
    void setRestPlay(int time, RestPlaySrc source);
    void setMute(boolean mute);
    void setPlayerVolumeRate(float rate);
    void stop();
    /**
     * Checks whether a given track can be played, as opposed to isCurrentMusicLoaded, which asks
     * about the current one.
     */
    boolean isMusicPlayable(Music list);
    boolean isCurrentMusicLoaded();
}
