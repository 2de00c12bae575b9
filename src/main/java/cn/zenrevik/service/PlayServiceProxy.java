/*
 * Plays FM streams. playFm bumps a request counter, asks DataRequests for the rid's stream address
 * and, when the answer still matches, opens a MediaPlayer that prepares in the background and
 * starts once ready. pause, resume and stop move the shared status between BUFFERING, PLAYING,
 * PAUSE and STOP. Each MediaPlayer callback first checks that its player is still the current one,
 * so events from a released player are dropped. The delegate hears starts, buffering, pauses,
 * stops, finishes and failures, the failures as PlayDelegate.ErrorCode numbers.
 */
package cn.zenrevik.service;

import android.media.MediaPlayer;

import callback.ResumeCallback;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.bean.ErrorExtraInfo;
import logging.Logger;
import request.DataRequests;

/**
 * The FM stream player, in the app's own process, on android.media.MediaPlayer. Call it from the
 * main thread; the delegate hears everything there.
 */
public class PlayServiceProxy implements FmPlayProxy {
    private static final String TAG = "PlayServiceProxy";

    private PlayDelegate delegate;
    private MediaPlayer player;
    private boolean prepared;
    private boolean interrupted;
    private PlayDelegate.Status status = PlayDelegate.Status.INIT;
    /**
     * Counts the play requests: an address that comes for an earlier one, or after a stop, is
     * dropped.
     */
    private int loads;

    @Override
    public void setDelegate(PlayDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public PlayDelegate.Status getStatus() {
        return status;
    }

    /**
     * Asks the music server for the stream address of the content's rid and plays it once it
     * comes; meanwhile the status is BUFFERING. Without an address the delegate hears a failure.
     */
    @Override
    public ErrorCode playFm(FMContent content) {
        releasePlayer();
        // The address answer is compared with this number; a later playFm or a stop raises loads,
        // and the answer for this request is then ignored.
        int generation = ++loads;
        status = PlayDelegate.Status.BUFFERING;
        if (delegate != null) {
            delegate.onPlayStarted(false);
        }
        Music music = new Music();
        // The rid must be a decimal number; otherwise parseLong throws NumberFormatException
        // before any request is sent.
        music.rid = Long.parseLong(content.getRid());
        DataRequests.fetchPlayUrl(music, result -> {
            if (generation != loads) {
                return;
            }
            // A failed request, a missing body and a null url all end the same way: status STOP
            // and a NO_HTTP_URL failure.
            if (!result.isSuccess() || result.getData() == null || result.getData().url == null) {
                status = PlayDelegate.Status.STOP;
                report(PlayDelegate.ErrorCode.NO_HTTP_URL, "no stream address");
                return;
            }
            open(result.getData().url);
        });
        return ErrorCode.SUCCESS;
    }

    private void open(String url) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Assigned before any listener can fire, so the identity checks in the callbacks accept
        // this player.
        player = mediaPlayer;
        try {
            mediaPlayer.setOnPreparedListener(mp -> onPrepared(mediaPlayer));
            mediaPlayer.setOnCompletionListener(mp -> {
                if (mediaPlayer == player) {
                    status = PlayDelegate.Status.STOP;
                    if (delegate != null) {
                        delegate.onPlayFinished(true, String.valueOf(mediaPlayer.getCurrentPosition()));
                    }
                }
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                if (mediaPlayer == player) {
                    releasePlayer();
                    status = PlayDelegate.Status.STOP;
                    report(PlayDelegate.ErrorCode.UNKNOWN, "player error " + what + "/" + extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            });
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                if (mediaPlayer == player && delegate != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        status = PlayDelegate.Status.BUFFERING;
                        delegate.onBufferingStart();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        status = PlayDelegate.Status.PLAYING;
                        delegate.onBufferingEnd();
                    }
                }
                return false;
            });
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // If setDataSource or prepareAsync throws, the half-built player is released and the
            // failure is reported as IO_ERROR with status STOP.
            Logger.error(TAG, "cannot open " + url + ": " + e.getMessage());
            releasePlayer();
            status = PlayDelegate.Status.STOP;
            report(PlayDelegate.ErrorCode.IO_ERROR, e.getMessage());
        }
    }

    @Override
    public void pause() {
        // Pausing while still BUFFERING is allowed: the status becomes PAUSE, and onPrepared later
        // leaves the prepared player unstarted.
        if (status != PlayDelegate.Status.PLAYING && status != PlayDelegate.Status.BUFFERING) {
            return;
        }
        // A player that is not yet prepared must not be paused, so in that case only the status
        // changes.
        if (prepared) {
            player.pause();
        }
        status = PlayDelegate.Status.PAUSE;
        if (delegate != null) {
            delegate.onPlayPaused();
        }
    }

    @Override
    public boolean resume(ResumeCallback callback) {
        // The quick path needs a prepared, paused and uninterrupted player. In any other case the
        // player is dropped, the status is set to STOP, the callback is told to start over and
        // false is returned.
        if (prepared && status == PlayDelegate.Status.PAUSE && !interrupted) {
            player.start();
            status = PlayDelegate.Status.PLAYING;
            if (delegate != null) {
                delegate.onPlayResumed();
            }
            return true;
        }
        releasePlayer();
        status = PlayDelegate.Status.STOP;
        callback.onReady();
        return false;
    }

    @Override
    public void stop() {
        // waiting is true between playFm and the address answer, when no player exists yet but a
        // request is pending.
        boolean waiting = player == null && status == PlayDelegate.Status.BUFFERING;
        // loads is raised before the early return, so any pending address answer goes stale even
        // when the delegate hears nothing.
        loads++;
        // With no player and no pending request there is nothing to stop, and no onPlayStopped is
        // sent.
        if (player == null && !waiting) {
            return;
        }
        releasePlayer();
        status = PlayDelegate.Status.STOP;
        if (delegate != null) {
            delegate.onPlayStopped();
        }
    }

    @Override
    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer != player) {
            return;
        }
        prepared = true;
        // A pause made during preparation is kept: the player is marked prepared but not started,
        // so a later resume takes the quick path.
        if (status == PlayDelegate.Status.PAUSE) {
            return;
        }
        mediaPlayer.start();
        status = PlayDelegate.Status.PLAYING;
        if (delegate != null) {
            delegate.onPlayReady();
        }
    }

    private void report(PlayDelegate.ErrorCode code, String message) {
        if (delegate != null) {
            // The number sent is the enum's ordinal, which ErrorCode.fromCode maps back; the extra
            // info carries only the message.
            delegate.onPlayFailed(code.getCode(), new ErrorExtraInfo(0, message));
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Cleared even when there is no player, so pause and resume never call into a released
        // player.
        prepared = false;
    }
}
