package musicplay;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.playcontrol.MusicPlayControl;
import app.task.Cancelable;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.lyric.LyricsHelper;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.RestPlaySrc;
import event.EventBus;
import event.EventType;
import logging.Logger;
import observer.PlayControlObserver;
import observer.PlayerObserver;
import prefs.PreferenceUtils;
import request.DataRequests;

/**
 * The music player, on android.media.MediaPlayer. It plays the songs of a MusicList by index and
 * moves on after a song by the play mode (0 repeat one, 1 in order, 2 repeat the list, 3
 * shuffle). A try listen plays only the song's try range. Every change is told to
 * PlayControlObserver observers (EventType.PLAY_CONTROL); readiness after init to PlayerObserver
 * observers (EventType.PLAYER). Each song that loads has its lyrics loaded (LyricsHelper). Audio
 * focus is requested by app.playback.PlayController before it starts playback, so the player
 * itself does not ask for it. Call it from the main thread.
 */
public class MusicPlayControlImpl implements MusicPlayControl {
    private static final String TAG = "MusicPlayControlImpl";
    private static final int PROGRESS_INTERVAL_MS = 500;
    /**
     * The song that the last run kept, ready at init without playing.
     */
    private static final int SOURCE_KEPT = 1;
    private static final int SOURCE_CHOSEN = 2;
    private static final int SOURCE_AUTO = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final Runnable progressTask = this::onProgressTick;

    private MediaPlayer player;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int pendingSeek;
    private int bufferPercent;
    private boolean held;
    private float volumeRate = 1.0f;
    private AudioAttributes audioAttributes;
    private Visualizer visualizer;
    private boolean fftEnabled;
    /**
     * The request of the stream address of the song being loaded, until it is answered.
     */
    private Cancelable urlRequest;

    private MusicList musicList;
    private int index = -1;
    private Music currentMusic;
    private PlayProxy.Status status = PlayProxy.Status.INIT;
    private int playMode = 2;
    private PlayFrom playFrom = PlayFrom.OTHER;
    private boolean backgroundIntercepted;
    private boolean playingKaraoke;
    private boolean playingCloud;

    /**
     * Reads the saved play mode and the list and song that the last run kept, and tells
     * PlayerObserver observers that the player is ready.
     */
    @Override
    public void init() {
        playMode = PreferenceUtils.getInt("playmgr", "key_play_mode", 2);
        restoreKept();
        handler.post(() -> EventBus.getInstance().post(EventType.PLAYER, new EventBus.TypedEventCallback<PlayerObserver>() {
            @Override
            public void call() {
                ob.onPlayerReady();
            }
        }));
    }

    @Override
    public void release() {
        releasePlayer();
        status = PlayProxy.Status.STOP;
    }

    @Override
    public boolean playListAt(MusicList list, int position, int startPos) {
        if (list == null || position < 0 || position >= list.size()) {
            Logger.warn(TAG, "playListAt out of range " + position);
            return false;
        }
        musicList = list;
        index = position;
        backgroundIntercepted = false;
        post(PlayControlObserver::onListChanged);
        return load(startPos, true, SOURCE_CHOSEN);
    }

    @Override
    public boolean playNext() {
        int size = musicList != null ? musicList.size() : 0;
        if (size == 0) {
            return false;
        }
        followCurrentMusic();
        index = playMode == 3 ? randomIndex(size) : (index + 1) % size;
        backgroundIntercepted = false;
        return load(0, true, SOURCE_CHOSEN);
    }

    @Override
    public boolean playPrevious() {
        int size = musicList != null ? musicList.size() : 0;
        if (size == 0) {
            return false;
        }
        followCurrentMusic();
        index = playMode == 3 ? randomIndex(size) : (index - 1 + size) % size;
        backgroundIntercepted = false;
        return load(0, true, SOURCE_CHOSEN);
    }

    /**
     * Repeat one plays the song again unless skip; in order stops after the last song.
     */
    @Override
    public void setAutoPlay(boolean skip) {
        int size = musicList != null ? musicList.size() : 0;
        if (size == 0) {
            return;
        }
        followCurrentMusic();
        if (playMode == 0 && !skip) {
            index = Math.max(0, Math.min(index, size - 1));
        } else if (playMode == 3) {
            index = randomIndex(size);
        } else if (index + 1 < size) {
            index++;
        } else if (playMode == 1) {
            Logger.info(TAG, "end of list reached in order mode");
            return;
        } else {
            index = 0;
        }
        load(0, true, SOURCE_AUTO);
    }

    /**
     * Goes on after a pause; a stopped or failed song plays again from its start. While playback
     * is held back (PlayerStateManager holds it when the player gets ready with start-up auto play
     * off), the start's resume is refused as intercepted by the user, which lifts the hold.
     */
    @Override
    public boolean continuePlay() {
        if (currentMusic == null) {
            return false;
        }
        if (backgroundIntercepted) {
            post(ob -> ob.onPlayFailed(PlayDelegate.ErrorCode.INTERCEPT_BY_USER));
            return false;
        }
        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
            startWhenPrepared = true;
            return true;
        }
        if (status == PlayProxy.Status.PAUSE && (player != null || urlRequest != null)) {
            if (prepared) {
                startPlayer();
                status = PlayProxy.Status.PLAYING;
            } else {
                startWhenPrepared = true;
                status = PlayProxy.Status.BUFFERING;
            }
            post(PlayControlObserver::onContinue);
            return true;
        }
        return load(0, true, SOURCE_CHOSEN);
    }

    @Override
    public void pause() {
        if ((player == null && urlRequest == null)
                || (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING)) {
            return;
        }
        startWhenPrepared = false;
        if (prepared) {
            player.pause();
        }
        handler.removeCallbacks(progressTask);
        status = PlayProxy.Status.PAUSE;
        post(PlayControlObserver::onPause);
    }

    @Override
    public void pauseAt(PauseLevel level) {
        Logger.info(TAG, "pause by " + level);
        pause();
    }

    @Override
    public void stop() {
        boolean wasLoaded = player != null;
        releasePlayer();
        status = PlayProxy.Status.STOP;
        if (wasLoaded) {
            post(ob -> ob.onPlayStop(false));
        }
    }

    @Override
    public void seek(int position) {
        if (prepared) {
            player.seekTo(position);
        } else {
            pendingSeek = position;
        }
    }

    @Override
    public void setRestPlay(int time, RestPlaySrc source) {
        if (currentMusic != null) {
            Logger.info(TAG, "restart at " + time + " for " + source);
            load(time, true, SOURCE_CHOSEN);
        }
    }

    @Override
    public void setPaused(boolean paused) {
        if (paused == held) {
            return;
        }
        held = paused;
        if (!prepared || status != PlayProxy.Status.PLAYING) {
            return;
        }
        if (paused) {
            player.pause();
        } else {
            startPlayer();
        }
    }

    @Override
    public void setPlayerVolumeRate(float rate) {
        volumeRate = rate;
        if (player != null) {
            player.setVolume(rate, rate);
        }
    }

    @Override
    public void setAudioAttributes(AudioAttributes attributes) {
        audioAttributes = attributes;
    }

    @Override
    public void setFFTDataEnable(boolean enable) {
        fftEnabled = enable;
        if (enable) {
            attachVisualizer();
        } else {
            releaseVisualizer();
        }
    }

    @Override
    public void setPlayMode(int mode) {
        playMode = mode;
        PreferenceUtils.putInt("playmgr", "key_play_mode", mode, false);
        post(ob -> ob.onPlayModeChanged(mode));
    }

    @Override
    public int getPlayMode() {
        return playMode;
    }

    @Override
    public void setPlayFrom(PlayFrom playFrom) {
        this.playFrom = playFrom;
    }

    @Override
    public void setPlayingState(boolean playingKaraoke, String source) {
        this.playingKaraoke = playingKaraoke;
        post(ob -> ob.onKaraokeSwitched(playingKaraoke, source));
    }

    @Override
    public boolean isPlayingKaraoke() {
        return playingKaraoke;
    }

    @Override
    public boolean hasBcms(Music music) {
        return music != null && music.hasAccompany();
    }

    @Override
    public void setPlayingCloud(boolean playingCloud) {
        this.playingCloud = playingCloud;
    }

    @Override
    public boolean isPlayingCloud() {
        return playingCloud;
    }

    @Override
    public void setBackgroundIntercepted(boolean intercepted) {
        backgroundIntercepted = intercepted;
    }

    @Override
    public boolean isBackgroundIntercepted() {
        return backgroundIntercepted;
    }

    @Override
    public boolean isBuffering() {
        return status == PlayProxy.Status.BUFFERING;
    }

    @Override
    public PlayProxy.Status getStatus() {
        return status;
    }

    @Override
    public MusicList getMusicList() {
        return musicList;
    }

    @Override
    public int getCurrentPosIndex() {
        followCurrentMusic();
        return index;
    }

    @Override
    public Music getCurrentMusic() {
        return currentMusic;
    }

    @Override
    public int getCurrentPos() {
        return prepared ? player.getCurrentPosition() : pendingSeek;
    }

    @Override
    public int getDuration() {
        if (prepared) {
            return player.getDuration();
        }
        return currentMusic != null ? currentMusic.duration * 1000 : 0;
    }

    /**
     * A local file counts as fully buffered.
     */
    @Override
    public int getBufferPos() {
        if (currentMusic != null && currentMusic.hasLocalFile()) {
            return getDuration();
        }
        return getDuration() * bufferPercent / 100;
    }

    @Override
    public int getTryStartPos() {
        return currentMusic != null && currentMusic.isTryListen() ? currentMusic.tryStartPos : 0;
    }

    @Override
    public int getTryEndPos() {
        return currentMusic != null && currentMusic.isTryListen() ? currentMusic.tryEndPos : getDuration();
    }

    @Override
    public int getPlayerType() {
        return 0;
    }

    /**
     * Where the sound of a song comes from: its local file, or its cloud drive copy while cloud
     * playing is on. Songs of the music server have none here: load asks the server for the
     * address of their stream.
     */
    protected String resolvePlayUrl(Music music) {
        if (playingCloud && music.isCloud()) {
            return music.getCloudResource();
        }
        if (music.hasLocalFile()) {
            return new File(music.filePath).exists() ? music.filePath : null;
        }
        return null;
    }

    private boolean load(int startPos, boolean play, int source) {
        Music music = musicList != null ? musicList.getMusic(index) : null;
        releasePlayer();
        if (music == null) {
            currentMusic = null;
            status = PlayProxy.Status.INIT;
            post(PlayControlObserver::onListCleared);
            return false;
        }
        currentMusic = music;
        keepCurrent();
        Logger.info(TAG, "load " + music.name + " index " + index + " from " + playFrom);
        post(ob -> ob.onReadyPlay(music, source));
        post(ob -> ob.onMusicChanged(music));
        LyricsHelper.load(music);
        String url = resolvePlayUrl(music);
        if (url == null && !music.hasLocalFile() && music.rid > 0) {
            // A song of the music server: its stream's address comes first, then it loads.
            status = PlayProxy.Status.BUFFERING;
            startWhenPrepared = play;
            urlRequest = DataRequests.fetchPlayUrl(music, result -> {
                urlRequest = null;
                if (!result.isSuccess() || result.getData() == null) {
                    fail(result.getCode() == 3003 ? PlayDelegate.ErrorCode.NO_NETWORK
                            : PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING);
                } else {
                    // A song the user may not play in full plays only its try range.
                    music.tryStartPos = result.getData().tryStart;
                    music.tryEndPos = result.getData().tryEnd;
                    open(music, result.getData().url, startPos, startWhenPrepared);
                }
            });
            return true;
        }
        if (url == null) {
            fail(music.hasLocalFile() ? PlayDelegate.ErrorCode.FILENOTEXIST : PlayDelegate.ErrorCode.NO_HTTP_URL);
            return false;
        }
        return open(music, url, startPos, play);
    }

    /**
     * Opens the sound of the song at url and prepares it, to start when play.
     */
    private boolean open(Music music, String url, int startPos, boolean play) {
        pendingSeek = Math.max(startPos, getTryStartPos());
        startWhenPrepared = play;
        bufferPercent = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            if (audioAttributes != null) {
                mediaPlayer.setAudioAttributes(audioAttributes);
            }
            mediaPlayer.setVolume(volumeRate, volumeRate);
            mediaPlayer.setOnPreparedListener(mp -> onPrepared(mediaPlayer));
            mediaPlayer.setOnCompletionListener(mp -> onCompletion(mediaPlayer));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> onError(mediaPlayer, what, extra));
            mediaPlayer.setOnSeekCompleteListener(mp -> onSeekComplete(mediaPlayer));
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
            mediaPlayer.setOnInfoListener((mp, what, extra) -> onInfo(mediaPlayer, what));
            mediaPlayer.setDataSource(url);
            status = PlayProxy.Status.BUFFERING;
            post(ob -> ob.onPreStart(music, play));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error(TAG, "cannot open " + url + ": " + e.getMessage());
            fail(PlayDelegate.ErrorCode.IO_ERROR);
            return false;
        }
        return true;
    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer != player) {
            return;
        }
        prepared = true;
        if (pendingSeek > 0) {
            mediaPlayer.seekTo(pendingSeek);
        }
        pendingSeek = 0;
        if (fftEnabled) {
            attachVisualizer();
        }
        if (startWhenPrepared) {
            startPlayer();
            status = PlayProxy.Status.PLAYING;
            Music music = currentMusic;
            post(ob -> ob.onRealPlay(music));
        } else {
            status = PlayProxy.Status.PAUSE;
        }
    }

    private void onCompletion(MediaPlayer mediaPlayer) {
        if (mediaPlayer != player) {
            return;
        }
        finishSong();
    }

    private boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (mediaPlayer != player) {
            return true;
        }
        Logger.warn(TAG, "player error " + what + "/" + extra);
        releasePlayer();
        if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            fail(PlayDelegate.ErrorCode.IO_ERROR);
        } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            fail(PlayDelegate.ErrorCode.DECODE_FAILE);
        } else {
            fail(PlayDelegate.ErrorCode.PLAYER_ERROR);
        }
        return true;
    }

    private void onSeekComplete(MediaPlayer mediaPlayer) {
        if (mediaPlayer != player) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        post(ob -> ob.onSeek(position));
    }

    private boolean onInfo(MediaPlayer mediaPlayer, int what) {
        if (mediaPlayer != player) {
            return false;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            status = PlayProxy.Status.BUFFERING;
            post(PlayControlObserver::onWaitForBuffering);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            status = mediaPlayer.isPlaying() ? PlayProxy.Status.PLAYING : PlayProxy.Status.PAUSE;
            post(PlayControlObserver::onWaitForBufferingFinish);
        }
        return false;
    }

    /**
     * Reports the position twice a second while playing, and ends a try listen at its range.
     */
    private void onProgressTick() {
        if (!prepared || (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING)) {
            return;
        }
        int position = player.getCurrentPosition();
        if (currentMusic.isTryListen() && position >= currentMusic.tryEndPos) {
            player.pause();
            finishSong();
            return;
        }
        int bufferPosition = getBufferPos();
        post(ob -> ob.onProgress(position, bufferPosition));
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
    }

    /**
     * A song ended: the next one follows unless the last song of an in-order list ended.
     */
    private void finishSong() {
        handler.removeCallbacks(progressTask);
        status = PlayProxy.Status.STOP;
        int size = musicList != null ? musicList.size() : 0;
        followCurrentMusic();
        boolean next = size > 0 && !(playMode == 1 && index >= size - 1);
        post(ob -> ob.onPlayStop(next));
    }

    /**
     * Keeps the list and the index of the song being loaded in the "playmgr" preferences (the
     * list's type, name and songs serialized, in Base64), for the next start of the app.
     */
    private void keepCurrent() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(musicList.getType());
            out.writeObject(musicList.getName());
            out.writeObject(new ArrayList<>(musicList.getMusics()));
        } catch (IOException e) {
            Logger.warn(TAG, "the list is not kept: " + e);
            return;
        }
        PreferenceUtils.putString("playmgr", "key_kept_list", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP), false);
        PreferenceUtils.putInt("playmgr", "key_kept_index", index, false);
    }

    /**
     * Takes back the list and the song that the last run kept, without playing them; the song is
     * told as ready (SOURCE_KEPT), which lets PlayerStateManager resume it at start.
     */
    @SuppressWarnings("unchecked")
    private void restoreKept() {
        String kept = PreferenceUtils.getString("playmgr", "key_kept_list", null);
        if (kept == null) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(kept, Base64.NO_WRAP)))) {
            MusicList list = new MusicList((ListType) in.readObject(), (String) in.readObject());
            list.addMusics((List<Music>) in.readObject());
            musicList = list;
        } catch (IOException | ClassNotFoundException e) {
            Logger.warn(TAG, "the kept list is unreadable: " + e);
            return;
        }
        index = PreferenceUtils.getInt("playmgr", "key_kept_index", 0);
        Music music = musicList.getMusic(index);
        if (music != null) {
            currentMusic = music;
            post(ob -> ob.onReadyPlay(music, SOURCE_KEPT));
        }
    }

    private void fail(PlayDelegate.ErrorCode code) {
        status = PlayProxy.Status.STOP;
        post(ob -> ob.onPlayFailed(code));
    }

    private void startPlayer() {
        if (!held) {
            player.start();
        }
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
    }

    private void releasePlayer() {
        if (urlRequest != null) {
            urlRequest.cancel();
            urlRequest = null;
        }
        handler.removeCallbacks(progressTask);
        releaseVisualizer();
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        pendingSeek = 0;
    }

    /**
     * FFT data comes from a Visualizer on the player's audio session; where the platform refuses
     * one (no permission to record audio), there is none.
     */
    private void attachVisualizer() {
        if (!prepared || visualizer != null) {
            return;
        }
        try {
            Visualizer fft = new Visualizer(player.getAudioSessionId());
            fft.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            fft.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                private double[] wave = new double[0];

                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                    double[] samples = new double[waveform.length];
                    for (int i = 0; i < waveform.length; i++) {
                        samples[i] = (waveform[i] & 0xFF) - 128;
                    }
                    wave = samples;
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fftBytes, int samplingRate) {
                    // The bytes hold real and imaginary parts in turn; the spectrum is their
                    // magnitudes.
                    double[] spectrum = new double[fftBytes.length / 2];
                    for (int i = 0; i < spectrum.length; i++) {
                        spectrum[i] = Math.hypot(fftBytes[2 * i], fftBytes[2 * i + 1]);
                    }
                    double[] currentWave = wave;
                    post(ob -> ob.onFftData(spectrum, currentWave));
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, true);
            fft.setEnabled(true);
            visualizer = fft;
        } catch (RuntimeException e) {
            Logger.warn(TAG, "no FFT data: " + e.getMessage());
        }
    }

    private void releaseVisualizer() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    /**
     * Songs may have left or joined the list since the current one started (the play list panel
     * deletes them), so the index is taken again from where the current song now stands; it stays
     * as it was when the current song itself has left.
     */
    private void followCurrentMusic() {
        int found = musicList != null && currentMusic != null ? musicList.indexOf(currentMusic) : -1;
        if (found >= 0) {
            index = found;
        }
    }

    private int randomIndex(int size) {
        if (size == 1) {
            return 0;
        }
        int next = random.nextInt(size - 1);
        return next >= index ? next + 1 : next;
    }

    private interface Event {
        void send(PlayControlObserver ob);
    }

    private void post(Event event) {
        EventBus.getInstance().post(EventType.PLAY_CONTROL, new EventBus.TypedEventCallback<PlayControlObserver>() {
            @Override
            public void call() {
                event.send(ob);
            }
        });
    }
}
