/*
 * Keeps an FM station list and the index being played, turns play, pause, next and previous
 * commands into calls on the MainService proxy, and relays the proxy's delegate callbacks to
 * FM_PLAY_CONTROL observers through the EventBus. init registers this object as the proxy's
 * delegate, then a worker thread restores the saved list and position and sets initialized; until
 * then commands return false or do nothing and getStatus reports INIT. playFromList stores the
 * index in the fm_radio preferences and, when it is given a different list, also saves the list
 * through FmListStore on a worker thread. Decode and unknown failures are replayed up to MAX_RETRY
 * times before observers hear of them.
 */
package app.playcontrol;

import logging.KeyValueStore;
import logging.Logger;

import callback.ResumeCallback;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.FmPlayProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import event.EventBus;
import event.EventType;
import fmdata.FmContentStore;
import fmdata.FmListStore;
import observeradapter.CloseCallback;
import observer.FmPlayControlObserver;
import prefs.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the FM list and current index, drives the MainService proxy, and relays delegate callbacks
 * to FM_PLAY_CONTROL observers. Commands are ignored until the background load started in init
 * sets initialized.
 */
@Deprecated
public class FmPlayControl implements FmPlayControlApi, PlayDelegate {

    private static final String TAG = "c";

    /**
     * 播放列表
     */
    private ArrayList<FMContent> playList;

    /**
     * 当前播放的索引
     */
    private int currentIndex;

    /**
     * 当前播放的
     */

    private FMContent currentContent;

    /**
     * Set when pause is called while the status is STOP or INIT, before anything is playing;
     * resumeIfPaused pauses the proxy right after the next playFm and clears it.
     */
    private boolean pauseInvoked;

    /**
     * True once a pause was asked for; it keeps replays paused and makes onPlayFailed drop the
     * failure. playContent and continuePlay clear it.
     */
    private boolean pauseRequested;

    /**
     * Number of replays onPlayFailed has made for the current content; playContent resets it to 0.
     */
    private int retryCount;

    /**
     * Set by the worker job in init after loadPlayList returns; every command checks it first.
     */
    private boolean initialized = false;

    public FmPlayControl() {
        // -1 means nothing is selected, so playNext and playPrevious return false until an index
        // is set.
        currentIndex = -1;
    }

    @Override
    public boolean playFromList(List<FMContent> list, int startIndex) {
        boolean success = false;
        // Before the background load finishes, playList may be null or only partly filled, so
        // requests are refused.
        if (!initialized) {
            return false;
        }
        // An empty list or an out-of-range start returns false without touching the list, the
        // index or the preferences.
        if (list != null && !list.isEmpty() && startIndex >= 0 && startIndex < list.size()) {
            // Checked before copying: when the caller passes playList itself, as playNext and
            // playPrevious do, this is false, so the list is not cleared and then refilled from
            // its own emptied contents.
            boolean isPlayListChanged = isPlayListChanged(list);
            if (isPlayListChanged) {
                playList.clear();
                playList.addAll(list);
            }
            FMContent content = playList.get(startIndex);
            currentIndex = startIndex;
            success = playContent(content);
            // Runs after playContent has set currentContent, because savePosition skips the save
            // while it is null.
            if (isPlayListChanged) {
                refreshPlayList();
            }
            // Written with the new index even when playContent reported failure.
            PreferenceUtils.putInt("fm_radio", "cur_fm_position", currentIndex, false);
        }
        return success;
    }

    /**
     * Runs on a worker thread from init. A saved position outside the list (e.g. 5 with 3
     * entries) gives index 0 but leaves currentContent null.
     */
    private void loadPlayList() {
        playList.addAll(FmListStore.load());
        int curFmPosition = PreferenceUtils.getInt("fm_radio", "cur_fm_position", 0);
        if (curFmPosition >= 0 && curFmPosition < playList.size()) {
            currentContent = playList.get(curFmPosition);
            currentIndex = curFmPosition;
        } else {
            currentIndex = 0;
        }
    }

    /**
     * Stops the proxy, clears the pause, failure and retry state, makes content current and asks
     * the proxy to play it. Returns true only when playFm reports SUCCESS; the content is cached
     * on a worker thread either way.
     */
    private boolean playContent(FMContent content) {
        if (content == null) {
            Logger.error(TAG, "FMContent is null, please check!!!");
            return false;
        }
        stop();
        pauseInvoked = false;
        pauseRequested = false;
        playFailed = false;
        retryCount = 0;
        currentContent = content;
        FmPlayProxy.ErrorCode code = MainService.getProxy().playFm(currentContent);
        cacheContent(currentContent);
        // Has to follow playFm, so that a pause asked for before anything was playing is applied
        // to the stream just started.
        resumeIfPaused();
        return code == FmPlayProxy.ErrorCode.SUCCESS;
    }

    /**
     * Applies a pending pause: it pauses the proxy, logs and ignores any exception, and turns
     * pauseInvoked into pauseRequested.
     */
    private void resumeIfPaused() {
        if (pauseInvoked) {
            KeyValueStore.info(TAG, "播放之前调用了pause，现在让它暂停");
            try {
                MainService.getProxy().pause();
            }
            catch (Exception e) {
                Logger.error(TAG, " isPauseInvoked", e);
            }
            pauseRequested = true;
            pauseInvoked = false;
        }
    }

    /**
     * Set once replays are used up and no pause was asked for; getStatus then reports STOP until
     * playContent clears it.
     */
    private boolean playFailed;

    /**
     * Only DECODE_FAILE and UNKNOWN are replayed; any other code sets retryCount to MAX_RETRY and
     * goes straight to the final branch. Example: with three decode failures in a row, retryCount
     * goes 1, 2, 3 with a replay each time, and the fourth failure sets playFailed and posts
     * onPlayFailed to observers.
     */
    @Override
    public void onPlayFailed(int res, ErrorExtraInfo msg) {
        final ErrorCode error = ErrorCode.fromCode(res);
        KeyValueStore.info("playcontroll", "play faild:" + error);
        // A failure with nothing current is only logged; there is nothing to replay.
        if (currentContent == null) {
            return;
        }
        Logger.debug(TAG, "decode failed !!!!code = " + error);
        if (error != ErrorCode.DECODE_FAILE && error != ErrorCode.UNKNOWN) {
            retryCount = MAX_RETRY;
        }
        Logger.warn(TAG, "play fail,retry times:" + retryCount);
        if (retryCount < MAX_RETRY) {
            retryCount++;
            MainService.getProxy().playFm(currentContent);
            // Keeps the replayed stream paused when a pause had been asked for.
            if (pauseRequested) {
                KeyValueStore.info(TAG, "暂停底层");
                MainService.getProxy().pause();
            }
        } else {
            // A failure after a pause is dropped: no event is posted and playFailed stays false.
            if (pauseRequested) {
                KeyValueStore.info(TAG, "已经暂停了，失败不处理");
                return;
            }
            playFailed = true;
            EventBus.getInstance().post(EventType.FM_PLAY_CONTROL, new EventBus.TypedEventCallback<FmPlayControlObserver>() {
                @Override
                public void call() {
                    ob.onPlayFailed(error);
                }
            });
            if (pauseRequested) {
                KeyValueStore.info(TAG, "play fail 暂停失败，重试之后继续暂停");
                MainService.getProxy().pause();
            }
        }
    }

    @Override
    public void onProgress(int status, int progress, int bufferProgress) {

    }

    @Override
    public void AntiStealing_InvalidSid(int res, int sid) {

    }

    /**
     * A finished stream is reported to observers as a stop, the same event onPlayStopped posts.
     */
    @Override
    public void onPlayFinished(boolean resetStatus, String time) {
        EventBus.getInstance().post(EventType.FM_PLAY_CONTROL, new EventBus.TypedEventCallback<FmPlayControlObserver>() {
            @Override
            public void call() {
                ob.onPlayStop();
            }
        });
    }

    /**
     * Acts on the current content according to the status: PAUSE resumes through the proxy, INIT
     * or STOP replays currentContent from the start, PLAYING or BUFFERING leaves it alone and
     * returns true, and any other status returns false.
     */
    @Override
    public boolean continuePlay() {
        // The pause flags and the proxy's interrupted flag are cleared even when the call then
        // returns false.
        pauseInvoked = false;
        pauseRequested = false;
        MainService.getProxy().setInterrupted(false);
        if (!initialized) {
            Logger.info(TAG, "continuePlay bInit:" + initialized + " status:" + getStatus());
            return false;
        }
        if (currentContent == null) {
            Logger.info(TAG, "continuePlay curPlayMusic:" + currentContent + " status:" + getStatus());
            return false;
        } else {
            if (getStatus() == Status.PAUSE) {
                Logger.info(TAG, "continuePlay resume: status" + getStatus());
                // When the proxy is ready, the callback calls continuePlay again, which checks the
                // status afresh.
                return MainService.getProxy().resume(new ResumeCallback() {
                    @Override public void onReady() {
                        continuePlay();
                    }
                });
            } else if (getStatus() == Status.INIT || getStatus() == Status.STOP) {
                // Also taken after replays are used up, since playFailed makes getStatus report
                // STOP.
                return playContent(currentContent);
            } else if (getStatus() == Status.PLAYING || getStatus() == Status.BUFFERING) {
                Logger.info(TAG, "continuePlay 已经在播放 不作处理: status:" + getStatus());
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Performs the actual initialisation: attaches the app observer, sets the delegate, and
     * empties the list. initialized becomes true, and observers get onReadyPlay, only after the
     * worker-thread load finishes.
     */
    @Override
    public void init() {
        Logger.info(TAG, "init");
        EventBus.getInstance().attach(EventType.APP, appObserver);
        // Sets the delegate now; appObserver sets it again once APP reports that init has
        // finished, which covers a proxy that was not yet there.
        initDelegate();
        if (playList == null) {
            playList = new ArrayList<>();
        } else {
            playList.clear();
        }
        // The list is loaded off the calling thread, and commands stay refused until initialized
        // is set inside the job.
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                loadPlayList();
                initialized = true;
                notifyPlayChanged();
                Logger.info(TAG, "init ready");
            }
        });
    }

    /**
     * INIT before initialization, STOP after replays are used up, and otherwise whatever the proxy
     * reports.
     */
    @Override
    public Status getStatus() {
        if (!initialized) {
            return Status.INIT;
        }
        if (playFailed) {
            return Status.STOP;
        } else {
            return MainService.getProxy().getStatus();
        }
    }

    /**
     * Steps back one entry and wraps from the first to the last: with 4 entries, index 0 gives 4 -
     * 1 = 3 and index 2 gives 1. A one-entry list returns true without replaying; an empty list or
     * an index outside the list returns false.
     */
    @Override
    public boolean playPrevious() {
        KeyValueStore.debug(TAG, "playPre invoked init: " + initialized);
        if (!initialized) {
            return false;
        }
        if (playList.size() == 1) {
            return true;
        }
        if (currentIndex > -1 && currentIndex < playList.size()) {
            int preIndex = (currentIndex == 0 ? playList.size() : currentIndex) - 1;
            // Passes playList itself, so playFromList sees no change and keeps it; the result is
            // ignored and true is returned even if playback failed.
            playFromList(playList, preIndex);
            return true;
        }
        return false;
    }

    /**
     * Steps forward one entry and wraps from the last to the first: with 4 entries, index 3 gives
     * 0 and index 1 gives 2. The one-entry, empty-list and out-of-range cases behave as in
     * playPrevious.
     */
    @Override
    public boolean playNext() {
        KeyValueStore.debug(TAG, "playNext invoked init: " + initialized);
        if (!initialized) {
            return false;
        }
        if (playList.size() == 1) {
            return true;
        }
        if (currentIndex > -1 && currentIndex < playList.size()) {
            int nexIndex = currentIndex == playList.size() - 1 ? 0 : currentIndex + 1;
            playFromList(playList, nexIndex);
            return true;
        }
        return false;
    }

    /**
     * The status is read after the proxy pause; if it is still STOP or INIT, the pause is kept
     * pending for the next playContent. pauseRequested is set in every case.
     */
    @Override
    public void pause() {
        if (!initialized) {
            return;
        }
        MainService.getProxy().pause();
        if (getStatus() == Status.STOP || getStatus() == Status.INIT) {
            pauseInvoked = true;
        }
        pauseRequested = true;
        KeyValueStore.debug(TAG, "pause() " + getStatus());
    }

    /**
     * Only forwards to the proxy; the list, the index and the pause flags stay as they are.
     */
    @Override
    public void stop() {
        KeyValueStore.debug(TAG, "stop: " + initialized);
        if (!initialized) {
            return;
        }
        MainService.getProxy().stop();
    }

    private static final int MAX_RETRY = 3;

    /**
     * Skipped while nothing has played or been restored. The list is copied when the worker job
     * is scheduled; the index is read when it runs.
     */
    public void savePosition(boolean withUnlimited) {
        if (currentContent == null) {
            return;
        }
        final ArrayList<FMContent> listCopy = new ArrayList<>(playList);
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                PreferenceUtils.putInt("fm_radio", "cur_fm_position", currentIndex, false);
                FmListStore.save(listCopy);
            }
        });
    }

    /**
     * Called once the restored list is loaded; observers receive currentContent, which is null
     * when the saved position was out of range.
     */
    private void notifyPlayChanged() {
        EventBus.getInstance().post(EventType.FM_PLAY_CONTROL, new EventBus.TypedEventCallback<FmPlayControlObserver>() {
            @Override
            public void call() {
                ob.onReadyPlay(currentContent);
            }
        });
    }

    /**
     * Saves the content through FmContentStore on a worker thread; null is ignored.
     */
    private void cacheContent(final FMContent c) {
        if (c == null) {
            return;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                FmContentStore.save(c);
            }
        });
    }

    @Override
    public void onPlayStopped() {
        EventBus.getInstance().post(EventType.FM_PLAY_CONTROL, new EventBus.TypedEventCallback<FmPlayControlObserver>() {
            @Override
            public void call() {
                ob.onPlayStop();
            }
        });
    }

    /**
     * isHasNext is passed through unchanged; the callback skips observers when currentContent is
     * null at delivery.
     */
    @Override
    public void onPlayStarted(final boolean isHasNext) {
        EventBus.getInstance().post(EventType.FM_PLAY_CONTROL, new EventBus.TypedEventCallback<FmPlayControlObserver>() {
            @Override
            public void call() {
                if (currentContent != null) {
                    ob.onPreStart(currentContent, isHasNext);
                }
            }
        });
    }

    @Override
    public void onBufferingStart() {
        EventBus.getInstance().post(EventType.FM_PLAY_CONTROL, new EventBus.TypedEventCallback<FmPlayControlObserver>() {
            @Override
            public void call() {
                ob.onWaitForBuffering();
            }
        });
    }

    @Override
    public void onPlayResumed() {
        EventBus.getInstance().post(EventType.FM_PLAY_CONTROL, new EventBus.TypedEventCallback<FmPlayControlObserver>() {
            @Override
            public void call() {
                ob.onContinue();
            }
        });
    }

    @Override
    public void onBufferingEnd() {
        EventBus.getInstance().post(EventType.FM_PLAY_CONTROL, new EventBus.TypedEventCallback<FmPlayControlObserver>() {
            @Override
            public void call() {
                ob.onWaitForBufferingFinish();
            }
        });
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPlayPaused() {
        EventBus.getInstance().post(EventType.FM_PLAY_CONTROL, new EventBus.TypedEventCallback<FmPlayControlObserver>() {
            @Override
            public void call() {
                ob.onPause();
            }
        });
    }

    @Override
    public void onVolumeChanged(int offset, int len) {

    }

    @Override
    public void onVolumeSet(int offset) {

    }

    @Override
    public void onSeekSuccess(long p) {

    }

    @Override
    public void onUrlResolved(String url) {

    }

    @Override
    public void onWaveData(double[] spectrum, double[] wave) {

    }

    /**
     * The stream really started; the observer reads currentContent when it runs and skips the
     * call if it is null.
     */
    @Override
    public void onPlayReady() {
        EventBus.getInstance().post(EventType.FM_PLAY_CONTROL, new EventBus.TypedEventCallback<FmPlayControlObserver>() {
            @Override
            public void call() {
                if (currentContent != null) {
                    ob.onRealPlay(currentContent);
                }
            }
        });
    }

    public void refreshPlayList() {
        savePosition(true);
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public List<FMContent> getPlayList() {
        return playList;
    }

    @Override
    public FMContent getCurrentContent() {
        return currentContent;
    }

    /**
     * Only detaches appObserver; the delegate set on the proxy and the list are kept.
     */
    @Override
    public void release() {
        EventBus.getInstance().detach(EventType.APP, appObserver);
    }

    /**
     * The same object counts as unchanged. Otherwise the lists differ if their sizes differ or if
     * any position has a different getRid, so the same stations in another order count as changed.
     */
    private boolean isPlayListChanged(List<FMContent> l) {
        if (l == playList) {
            return false;
        }
        if (l.size() != playList.size()) {
            return true;
        }

        for (int i = 0; i < l.size(); i++) {
            if (!l.get(i).getRid().equals(playList.get(i).getRid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers this object as the delegate only when MainService already has a proxy; otherwise
     * appObserver does it later.
     */
    private void initDelegate() {
        cn.zenrevik.service.PlayServiceProxy service = MainService.getProxy();
        if (service != null) {
            service.setDelegate(this);
            Logger.info(TAG, "initDelegate this");
        }
    }

    /**
     * Attached in init and detached in release; it registers the delegate again once APP init
     * finishes.
     */
    private final CloseCallback appObserver = new CloseCallback() {
        @Override
        public void onAppInitFinished() {
            initDelegate();
            Logger.info(TAG, "Fm IAppObserver_InitFinished");
        }
    };

}
