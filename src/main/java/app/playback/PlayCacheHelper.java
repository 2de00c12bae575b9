/*
 * Shows the cache-playback dialog when playback stalls, either because there is no network or
 * because buffering takes too long. init subscribes to network, music-play and second-player
 * events. Stall signals start a countdown in startTimer (15 s offline, 10 s buffering), and each
 * tick compares the elapsed time with the delay. When the delay runs out, showCacheDialog checks
 * limits in canShowPlayCache before opening the dialog. Network recovery, real playback or
 * buffering finishing stop the countdown and cancel any open dialog, and all of these paths share
 * the static timer, start time and dialog.
 */
package app.playback;

import android.app.Activity;
import android.app.Dialog;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.kwmusiccar.ui.dialog.PlayCacheDialog;
import cn.zenrevik.kwmusiccar.util.PlayStateView;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PlayCacheType;

import java.util.List;

import logging.Logger;
import player.PlayerManager;
import registry.ObserverEvents;
import registry.ObserverManager;
import tingshu.PlayControlListener;
import event.EventBus;
import event.EventType;
import observer.CloseListener;
import observeradapter.CloseCallback;
import adapter.MusicChangeListener;
import prefs.PreferenceUtils;

/**
 * 播放页缓存提示工具类
 */
public final class PlayCacheHelper {
    /**
     * Single shared instance; the state it works on is static.
     */
    public static final PlayCacheHelper INSTANCE = new PlayCacheHelper();

    private PlayCacheHelper() {
    }

    private static final String TAG = "PlayCacheUtils";
    //无网络展示降品弹窗延时
    private static final long noNetworkDelay = 15000L;
    //缓冲预估展示降品弹窗延时
    private static final long bufferingDelay = 10 * 1000L;

    /**
     * Start time of the current countdown; every startTimer call resets it, so repeated stall
     * events push the deadline back.
     */
    private static long lastTickTime = 0L;
    /**
     * Null means no countdown is running; the pause and play-failed handlers rely on this to avoid
     * restarting a countdown already in progress.
     */
    private static TickTimer cacheTimer;
    /**
     * Dialog currently shown, kept so that recovery events can cancel it; cleared by its cancel
     * listener.
     */
    private static Dialog cacheDialog;

    /**
     * 距上次展示1小时内不展示
     */
    private static final long  showIntervalMs = 60 * 60 * 1000;

    /**
     * 当天展示次数超过该值后不再展示
     */
    private static final int maxDailyShows = 2;
    /**
     * 最小缓存歌曲数
     */
    private static final int minPlayableCount = 3;

    /**
     * 不在提示选择的key
     */
    private static final String selectKeyName = "selectKey";
    /**
     * 展示次数的key
     */
    private static final String numKeyName = "numKey";


    /**
     * 判断是否可以展示降品弹窗
     */
    private boolean canShowPlayCache() {
        //是否正在播放
        if (PlayerStateManager.getInstance().getPlayStatusCode() == PlayProxy.Status.PLAYING.ordinal()) {
            Logger.debug(TAG, "checkCanShowPlayCache return by 播放状态");
            // Each failing check also stops the countdown, so a blocked dialog is not retried on
            // later ticks until a new stall event starts one.
            stopTimer();
            return false;
        }
        //缓存可播放歌曲小于3首
        List<Music> musicList = PlayerManager.getCacheManager().getMusicList(PlayCacheType.TYPE_FREE_WITH_USER);
        // Needs at least 3 playable cached songs; a null list is treated like an empty one.
        if (musicList == null || musicList.size() < minPlayableCount) {
            Logger.debug(TAG, "checkCanShowPlayCache return by 可播放歌曲数量小于3");
            stopTimer();
            return false;
        }

        // Default 0 lets the first-ever check pass. For example, a show 30 minutes ago gives
        // 1,800,000 ms, which is below 3,600,000, so the dialog is blocked.
        long lastShowTime = PreferenceUtils.getLong("appconfig", "key_cache_dialog_show_time", 0L);
        if (System.currentTimeMillis() - lastShowTime < showIntervalMs) {
            Logger.debug(TAG, "checkCanShowPlayCache return by 上次展示时间不到1小时");
            stopTimer();
            return false;
        }
        //获取当前日期
        String currentDate = new KwDate().getDateString();
        // Counter key is the current date string plus "numKey", so it starts again at 0 each day.
        // Because only a count above 2 blocks, counts 0, 1 and 2 pass, matching the log's three
        // per day.
        int count = PreferenceUtils.getInt("appconfig", currentDate + numKeyName, 0);
        if (count > maxDailyShows) {
            Logger.debug(TAG, "checkCanShowPlayCache return by 每天最多展示3次:" + currentDate);
            stopTimer();
            return false;
        }
        // Per-day flag, also keyed by date, for the user's "don't remind today" choice.
        if (PreferenceUtils.getBoolean("appconfig", currentDate + selectKeyName, false)) {
            Logger.debug(TAG, "checkCanShowPlayCache return by 勾选了今日不在提示:" + currentDate);
            stopTimer();
            return false;
        }
        //是否有正在展示的降品弹窗
        if (PlayStateView.INSTANCE.isDialogShowing()) {
            Logger.debug(TAG, "checkCanShowPlayCache return by 正在展示降品 弹框");
            stopTimer();
            return false;
        }
        return true;
    }

    private void showCacheDialog() {
        if (!canShowPlayCache()) {
            return;
        }
        // With no usable activity nothing is shown; the countdown keeps running only if the checks
        // above passed.
        Activity activity = ParamCallback.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog is kept so network-restored, real-play and buffering-finished events can
        // cancel it, and let go once cancelled (its buttons cancel it too). The dialog's own
        // dismiss listener counts the shows, so this one listens for the cancel.
        final Dialog dialog = new PlayCacheDialog(activity);
        cacheDialog = dialog;
        dialog.setOnCancelListener(d -> {
            // Identity check so that cancelling an older dialog does not clear the reference to a
            // newer one.
            if (cacheDialog == dialog) {
                cacheDialog = null;
            }
        });
        dialog.show();
    }

    private void startTimer(long millisFuture) {
        // Any running countdown is replaced, so only one exists and the newest delay wins.
        stopTimer();

        lastTickTime = System.currentTimeMillis();
        if (cacheTimer == null) {
            // The lambda captures this call's delay. The dialog fires on the first tick at which
            // more than millisFuture ms have passed since lastTickTime, so with 10,000 it fires a
            // little after 10 s, not exactly at 10 s.
            cacheTimer = new TickTimer((tickTimer) -> {
                long nowTime = System.currentTimeMillis();
                if (nowTime - lastTickTime > millisFuture) {
                    stopTimer();
                    showCacheDialog();
                }
            });
        }
        if (cacheTimer != null) {
            cacheTimer.startUnlimited(1000);
        }
    }

    private void stopTimer() {
        if (cacheTimer != null) {
            // Nulled after stopping so that null reliably means "no countdown".
            cacheTimer.stop();
            cacheTimer = null;
        }
    }

    /**
     * 初始化
     */
    public final void init() {
        Logger.debug(TAG, "init");
        // 网络状态
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable();
        //无网络
        if (!isNetworkAvailable) {
            Logger.debug(TAG, "启动无网络");
            // Starting offline gets a countdown at once, since no network-change event may arrive
            // to start one.
            startTimer(noNetworkDelay);
        }

        //网络状态观察者
        EventBus.getInstance().attach(EventType.NETWORK_CHANGED, cacheObserver);
        //播放控制流程观察者
        EventBus.getInstance().attach(EventType.PLAY_CONTROL, playObserver);

        ObserverManager.getInstance().attach(ObserverEvents.TING_SHU_PLAY, ctObserver);
    }

    private final CloseListener cacheObserver = new CloseCallback() {
        @Override
        public void onNetworkChanged(boolean isNetworkAvailable, boolean isShowToast) {
            // Reads the current network state itself instead of using the isNetworkAvailable
            // argument.
            if (NetworkUtils.isNetworkAvailable()) {
                Logger.debug(TAG, "网络变化有网络 -- 取消定时器");
                stopTimer();
                if (cacheDialog != null) {
                    // Cancelling also triggers the cancel listener set in showCacheDialog, which
                    // clears cacheDialog.
                    cacheDialog.cancel();
                }
            } else {
                Logger.debug(TAG, "网络变化无网络 -- 启动定时器");
                startTimer(noNetworkDelay);
            }
        }
    };

    private final MusicChangeListener playObserver = new MusicChangeListener() {
        @Override
        public void onPreStart(Music music, boolean isLocalPlay) {//准备播放
            Logger.debug(TAG, "IPlayControlObserver_PreStart to startTimer");
            // Preparing or waiting to buffer restarts the 10 s countdown each time it happens.
            startTimer(bufferingDelay);
        }

        @Override
        public void onWaitForBuffering() {//等在缓冲中
            Logger.debug(TAG, "IPlayControlObserver_WaitForBuffering to startTimer");
            startTimer(bufferingDelay);
        }

        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode code) {//播放失败
            // Only starts the offline countdown when none is running, so a buffering countdown
            // already under way keeps its deadline.
            if (!NetworkUtils.isNetworkAvailable() && cacheTimer == null) {
                Logger.debug(TAG, "IPlayControlObserver_PlayFailed to stopTimer");
                startTimer(noNetworkDelay);
            }
        }

        @Override
        public void onPause() {//暂停播放
            if (!NetworkUtils.isNetworkAvailable() && cacheTimer == null) {
                Logger.debug(TAG, "IPlayControlObserver_Pause to stopTimer");
                startTimer(noNetworkDelay);
            }
        }

        @Override
        public void onRealPlay(Music music) {//真实开始播放
            Logger.debug(TAG, "IPlayControlObserver_RealPlay to stop");
            // Real playback means the stall is over: stop counting and close any dialog.
            stopTimer();
            if (cacheDialog != null) {
                cacheDialog.cancel();
            }
        }

        @Override
        public void onWaitForBufferingFinish() {//缓冲完成
            Logger.debug(TAG, "IPlayControlObserver_WaitForBufferingFinish to stopTimer");
            stopTimer();
            if (cacheDialog != null) {
                cacheDialog.cancel();
            }
        }
    };

    /**
     * Same reactions for the second player's events, which init subscribes to through
     * ObserverManager.
     */
    private final PlayControlListener ctObserver = new PlayControlListener() {

        @Override
        public void onRealPlay() {
            Logger.debug(TAG, "CTIPlayControlObserver_RealPlay to stop");
            stopTimer();
            if (cacheDialog != null) {
                cacheDialog.cancel();
            }
        }

        @Override
        public void onPlayFailed(cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode errCode, long lastPlayPos, long songDuration) {

            if (!NetworkUtils.isNetworkAvailable() && cacheTimer == null) {
                Logger.debug(TAG, "CTIPlayControlObserver_PlayFailed to stopTimer");
                startTimer(noNetworkDelay);
            }

        }

        @Override
        public void onPreStart(boolean isFirstPlay) {
            Logger.debug(TAG, "CTIPlayControlObserver_PreStart to startTimer");
            startTimer(bufferingDelay);
            // Unlike the music observer, a pre-start here also closes an open dialog while it
            // restarts the countdown.
            if (cacheDialog != null) {
                cacheDialog.cancel();
            }
        }

        @Override
        public void onPause() {
            if (!NetworkUtils.isNetworkAvailable() && cacheTimer == null) {
                Logger.debug(TAG, "CTIPlayControlObserver_Pause to stopTimer");
                startTimer(noNetworkDelay);
            }
        }

        @Override
        public void onWaitForBuffering() {
            Logger.debug(TAG, "CTIPlayControlObserver_WaitForBuffering to startTimer");
            startTimer(bufferingDelay);
        }

        @Override
        public void onWaitForBufferingFinish() {
            Logger.debug(TAG, "CTIPlayControlObserver_WaitForBufferingFinish to stopTimer");
            stopTimer();
            if (cacheDialog != null) {
                cacheDialog.cancel();
            }
        }
    };

    /**
     * Null when no dialog is shown or after it has been cancelled.
     */
    public final Dialog getCacheDialog() {
        return cacheDialog;
    }

    /**
     * Null when no countdown is running.
     */
    public final TickTimer getCacheTimer() {
        return cacheTimer;
    }

    public final long getBufferingDelay() {
        return bufferingDelay;
    }

    public final long getNoNetworkDelay() {
        return noNetworkDelay;
    }

    public static String getNumKeyName() {
        return numKeyName;
    }

    public static String getSelectKeyName() {
        return selectKeyName;
    }

    public final String getTag() {
        return TAG;
    }
}
