package app.playcontrol;

import android.media.AudioAttributes;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.RestPlaySrc;

import app.playerapi.Player;

/**
 * Music playback contract, obtained through PlayControlFactory, which picks the empty or real
 * implementation from AppFlags.useEmptyPlayer(). Positions and durations are in milliseconds.
 * Play modes: 0 repeat one, 1 in order, 2 repeat the list, 3 shuffle.
 */
public interface MusicPlayControl extends Player {
    void pauseAt(PauseLevel level);
    void setPlayFrom(PlayFrom playFrom);
    /**
     * Moves on by itself after a song ended, following the play mode. skip is true when the
     * current song cannot be played (then even repeat-one moves to the next song).
     */
    void setAutoPlay(boolean skip);
    /**
     * Switches karaoke playing of the current song on or off; source names who asked.
     */
    void setPlayingState(boolean playingKaraoke, String source);
    boolean isPlayingKaraoke();
    /**
     * Whether the song has a karaoke accompaniment track.
     */
    boolean hasBcms(Music music);
    /**
     * Plays songs from the user's cloud drive copy instead of the music server.
     */
    void setPlayingCloud(boolean playingCloud);
    boolean isPlayingCloud();
    boolean isBuffering();
    /**
     * Plays the song at position of list, starting startPos milliseconds in.
     */
    boolean playListAt(MusicList list, int position, int startPos);
    int getPlayMode();
    MusicList getMusicList();
    int getCurrentPosIndex();
    /**
     * While set, playback the user did not start is held back; the next play the user starts
     * clears it.
     */
    void setBackgroundIntercepted(boolean intercepted);
    boolean isBackgroundIntercepted();
    boolean continuePlay();
    int getCurrentPos();
    int getDuration();
    int getBufferPos();
    /**
     * Start and end of the part of the current song a try listen may play; without a try listen
     * 0 and the duration.
     */
    int getTryStartPos();
    int getTryEndPos();
    /**
     * Uses PlayProxy.Status, not the PlayDelegate.Status used by the FM control.
     */
    PlayProxy.Status getStatus();
    boolean playPrevious();
    /**
     * Holds the sound (while a voice tip plays) without changing the status; false lets it go on.
     */
    void setPaused(boolean paused);
    boolean playNext();
    void setPlayMode(int mode);
    void pause();
    Music getCurrentMusic();
    void seek(int position);
    void setAudioAttributes(AudioAttributes attributes);
    void setFFTDataEnable(boolean enable);
    /**
     * Loads the current song again and plays it from time.
     */
    void setRestPlay(int time, RestPlaySrc source);
    /**
     * 1.0 is full volume.
     */
    void setPlayerVolumeRate(float rate);
    /**
     * 1 for the ijk player; this app plays on the platform MediaPlayer (0).
     */
    int getPlayerType();
    void stop();
}
