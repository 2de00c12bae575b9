package app.playcontrol;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.download.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.service.PlayDelegate;
import download.DownloadManager;
import event.EventBus;
import logging.Logger;
import request.DataRequests;
import registry.ObserverEvents;
import registry.ObserverManager;
import tingshu.PlayControlListener;

/**
 * The audiobook player, on android.media.MediaPlayer: it plays the chapters of a book in order
 * and tells PlayControlListener observers (ObserverEvents.TING_SHU_PLAY) what happens. Where a
 * chapter stops, it is kept in the listening history with its progress. Positions are in
 * milliseconds. Call it from the main thread.
 */
public final class PlayerState2 implements PlayProxy {
    private static final String TAG = "PlayerState2";
    private static final int PROGRESS_INTERVAL_MS = 1000;
    private static final PlayerState2 INSTANCE = new PlayerState2();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = this::onProgressTick;

    private BookBean book;
    private final List<ChapterBean> chapters = new ArrayList<>();
    private int index = -1;
    private MediaPlayer player;
    private boolean prepared;
    private int startPosition;
    private int bufferPercent;
    private boolean startedByItself;
    private Status status = Status.INIT;
    /**
     * Counts the loads, so that an address that comes for a replaced load is dropped.
     */
    private int loads;
    /**
     * The playback speed, kept from chapter to chapter.
     */
    private float speed = 1f;

    private PlayerState2() {
    }

    public static PlayerState2 getInstance() {
        return INSTANCE;
    }

    /**
     * Plays chapters of book from the one at chapterIndex, position milliseconds in.
     */
    public void playBookChapters(BookBean book, List<ChapterBean> list, int chapterIndex, int position) {
        if (list == null || chapterIndex < 0 || chapterIndex >= list.size()) {
            return;
        }
        this.book = book;
        chapters.clear();
        chapters.addAll(list);
        index = chapterIndex;
        post(PlayControlListener::onPlayListChanged);
        load(position, false);
    }

    public BookBean getCurrentBook() {
        return book;
    }

    @Override
    public ChapterBean getCurrentChapter() {
        return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
    }

    public List<ChapterBean> getChapters() {
        return new ArrayList<>(chapters);
    }

    public int getCurrentIndex() {
        return index;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /**
     * Chapters play in order; there is no other mode.
     */
    public int getPlayMode() {
        return 0;
    }

    public int getDuration() {
        if (prepared) {
            return player.getDuration();
        }
        ChapterBean chapter = getCurrentChapter();
        return chapter != null ? chapter.mDuration * 1000 : 0;
    }

    public int getCurrentPos() {
        return prepared ? player.getCurrentPosition() : startPosition;
    }

    public int getBufferPos() {
        return getDuration() * bufferPercent / 100;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Plays at speed (1 is the normal speed), the playing chapter at once and the next ones too.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (prepared && status == Status.PLAYING) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void pause() {
        if (status != Status.PLAYING && status != Status.BUFFERING) {
            return;
        }
        if (prepared) {
            player.pause();
        }
        handler.removeCallbacks(progressTask);
        status = Status.PAUSE;
        keepHistory();
        post(PlayControlListener::onPause);
        post(ob -> ob.onPlayStatusChanged(false));
    }

    /**
     * reason says who asked, for the log.
     */
    public void continuePlay(String reason) {
        Logger.info(TAG, "continuePlay " + reason);
        if (status == Status.PAUSE && prepared) {
            player.start();
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            status = Status.PLAYING;
            handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
            post(PlayControlListener::onContinue);
            post(ob -> ob.onPlayStatusChanged(true));
        } else if (status == Status.PAUSE) {
            // Paused while it was still buffering: onPrepared starts it.
            status = Status.BUFFERING;
        } else if (status == Status.INIT || status == Status.STOP) {
            load(0, false);
        }
    }

    public void stop() {
        loads++;
        if (player == null && status != Status.BUFFERING) {
            return;
        }
        keepHistory();
        releasePlayer();
        status = Status.STOP;
        post(ob -> ob.onPlayStop(false));
    }

    /**
     * Stops and forgets the book, as when other content starts.
     */
    public void reset() {
        stop();
        book = null;
        chapters.clear();
        index = -1;
        status = Status.INIT;
    }

    public void playNext() {
        if (index + 1 < chapters.size()) {
            index++;
            load(0, false);
        }
    }

    public void playPrevious() {
        if (index > 0) {
            index--;
            load(0, false);
        }
    }

    /**
     * Returns false when nothing is loaded to seek in.
     */
    public boolean seekTo(int position) {
        if (!prepared) {
            post(PlayControlListener::onSeekCanceled);
            return false;
        }
        player.seekTo(position);
        return true;
    }

    /**
     * Asks for the next page of chapters (or the previous one with goBack). The chapter pages
     * come from the book server, which the app cannot reach yet, so the answer is a failure.
     */
    public void loadMoreChapters(boolean goBack) {
        post(ob -> ob.onRequestMore(false, Collections.emptyList(), -1));
    }

    /**
     * Loads the current chapter: a downloaded chapter plays from its file on the storage, any
     * other from its stream, whose address comes from the book server (the PlayUrl request by the
     * chapter's rid). A load that another one replaced before the address came does nothing.
     */
    private void load(int position, boolean isAuto) {
        releasePlayer();
        ChapterBean chapter = getCurrentChapter();
        if (chapter == null) {
            status = Status.INIT;
            return;
        }
        startPosition = position;
        bufferPercent = 0;
        startedByItself = isAuto;
        int generation = ++loads;
        post(PlayControlListener::onReadyPlay);
        status = Status.BUFFERING;
        DownloadTask downloaded = DownloadManager.getDownloader().getFinishedTask(chapter.mRid);
        if (downloaded != null) {
            open(downloaded.filePath, isAuto);
            return;
        }
        Music music = new Music();
        music.rid = chapter.mRid;
        DataRequests.fetchPlayUrl(music, result -> {
            if (generation != loads) {
                return;
            }
            // A chapter that the user has not bought comes with only its try range: it has no
            // address to play, which the app's pages take up (the VIP page or the buy tip).
            if (!result.isSuccess() || result.getData() == null || result.getData().url == null
                    || result.getData().tryEnd > 0) {
                fail(PlayDelegate.ErrorCode.NO_HTTP_URL);
                return;
            }
            open(result.getData().url, isAuto);
        });
    }

    private void open(String url, boolean isAuto) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            mediaPlayer.setOnPreparedListener(mp -> onPrepared(mediaPlayer));
            mediaPlayer.setOnCompletionListener(mp -> onCompletion(mediaPlayer));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                if (mediaPlayer == player) {
                    releasePlayer();
                    fail(PlayDelegate.ErrorCode.PLAYER_ERROR);
                }
                return true;
            });
            mediaPlayer.setOnSeekCompleteListener(mp -> {
                if (mediaPlayer == player) {
                    int current = mediaPlayer.getCurrentPosition();
                    post(ob -> ob.onSeek(current));
                    post(PlayControlListener::onSeekFinished);
                }
            });
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
            mediaPlayer.setDataSource(url);
            post(ob -> ob.onPreStart(isAuto));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error(TAG, "cannot open " + url + ": " + e.getMessage());
            releasePlayer();
            fail(PlayDelegate.ErrorCode.IO_ERROR);
        }
    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer != player) {
            return;
        }
        prepared = true;
        if (startPosition > 0) {
            mediaPlayer.seekTo(startPosition);
        }
        if (status == Status.PAUSE) {
            return;
        }
        if (speed != 1f) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
        mediaPlayer.start();
        status = Status.PLAYING;
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        post(PlayControlListener::onRealPlay);
        post(ob -> ob.onPlayStatusChanged(true));
    }

    private void onCompletion(MediaPlayer mediaPlayer) {
        if (mediaPlayer != player) {
            return;
        }
        handler.removeCallbacks(progressTask);
        status = Status.STOP;
        boolean next = index + 1 < chapters.size();
        post(ob -> ob.onPlayStop(next));
        if (next) {
            index++;
            load(0, true);
        }
    }

    private void onProgressTick() {
        if (status == Status.PLAYING) {
            post(PlayControlListener::onProgress);
            handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        }
    }

    private void fail(PlayDelegate.ErrorCode code) {
        status = Status.STOP;
        ChapterBean chapter = getCurrentChapter();
        long chapterId = chapter != null ? chapter.mRid : 0L;
        long bookId = chapter != null ? chapter.mBookId : 0L;
        boolean automatic = startedByItself;
        post(ob -> ob.onPlayFailed(code, chapterId, bookId));
        post(ob -> ob.onPlayFailedV2(code, automatic, chapterId, bookId));
    }

    private void keepHistory() {
        ChapterBean chapter = getCurrentChapter();
        if (chapter != null && prepared) {
            chapter.mProgress = player.getCurrentPosition();
            DownloadManager.getHistoryMgr().addChapter(chapter);
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private interface Event {
        void send(PlayControlListener ob);
    }

    private void post(Event event) {
        ObserverManager.getInstance().post(ObserverEvents.TING_SHU_PLAY, new EventBus.TypedEventCallback<PlayControlListener>() {
            @Override
            public void call() {
                event.send(ob);
            }
        });
    }
}
