/*
 * Runs one launch-screen ad per init: init resets timings and flags, and start marks the splash
 * showing and asks the loader. onAdLoaded then either ends with NoAd or shows the ad and schedules
 * finishTask. Every ending goes through end, whose finished flag lets only the first of timer,
 * Skip or OpenAd reach the listener; release stops silently. The single shared instance needs init
 * before each start.
 */
package cn.zenrevik.mod.ad;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import adinfo.SplashAdInfo;
import event.EventBus;
import logging.Logger;
import result.DataResult;
import splash.SplashState;
import splash.SplashAdView;
import splashapi.SplashLoader;

/**
 * The launch screen's ad. start asks the ad service; with no ad the listener hears NoAd at once,
 * otherwise the ad shows on the ad view for AD_SHOW_MS and then ends as Finish, or earlier as
 * Skip or OpenAd when the user taps. Each ad ends once.
 */
public final class SplashAdMgr implements ISplashAdMgr {
    public static final SplashAdMgr INSTANCE = new SplashAdMgr();

    private static final String TAG = "SplashAdMgr";
    /**
     * How long a shown ad stays before finishTask ends it as Finish.
     */
    private static final int AD_SHOW_MS = 3000;

    private final SplashLoader<SplashAdInfo> loader = new SplashAdSource();
    private SplashAdView adView;
    private OnSplashAdShowListener listener;
    private SplashAdInfo adInfo;
    private boolean finished;
    private boolean adShowing;
    private long initStart;
    private long initTime;
    private long showStart;
    private long showTime;

    /**
     * Kept in a field so end and release can remove the very task that was posted.
     */
    private final EventBus.Task finishTask = new EventBus.Task() {
        @Override
        public void call() {
            end(OnSplashAdShowListener.State.Finish);
        }
    };

    private SplashAdMgr() {
    }

    @Override
    public void init() {
        // initTime is measured from here, so skipping init would measure from an earlier init, or
        // from 0.
        initStart = SystemClock.elapsedRealtime();
        initTime = 0;
        showStart = 0;
        showTime = 0;
        adInfo = null;
        finished = false;
        adShowing = false;
    }

    @Override
    public void setAdView(SplashAdView adView) {
        this.adView = adView;
    }

    @Override
    public void setShowListener(@Nullable OnSplashAdShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        SplashState.INSTANCE.setShowing(true);
        loader.loadSplashAd(this::onAdLoaded);
    }

    private void onAdLoaded(DataResult<SplashAdInfo> result) {
        // An answer after release or after the ad already ended is ignored.
        if (finished) {
            return;
        }
        initTime = SystemClock.elapsedRealtime() - initStart;
        // A missing ad view also counts as no ad, so setAdView must come before the answer.
        if (result == null || !result.isSuccess() || result.getData() == null || adView == null) {
            Logger.info(TAG, "no splash ad: " + (result == null ? null : result.getMessage()));
            end(OnSplashAdShowListener.State.NoAd);
            return;
        }
        adInfo = result.getData();
        adShowing = true;
        showStart = SystemClock.elapsedRealtime();
        adView.show(adInfo, () -> end(OnSplashAdShowListener.State.Skip),
                () -> end(OnSplashAdShowListener.State.OpenAd));
        EventBus.getInstance().postDelayed(AD_SHOW_MS, finishTask);
    }

    private void end(OnSplashAdShowListener.State state) {
        if (finished) {
            return;
        }
        finished = true;
        adShowing = false;
        SplashState.INSTANCE.setShowing(false);
        EventBus.getInstance().remove(finishTask);
        // showStart is set only when an ad was shown, so NoAd leaves showTime at 0.
        if (showStart > 0) {
            showTime = SystemClock.elapsedRealtime() - showStart;
        }
        OnSplashAdShowListener current = listener;
        if (current != null) {
            current.onSplashAdState(adInfo, state);
        }
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setAdVisible(boolean visible) {
        if (adView != null) {
            adView.setVisible(visible);
        }
    }

    /**
     * Stops an ad that is not over yet, without telling the listener, and lets go of the ad view.
     */
    @Override
    public void release() {
        // With finished set, a later loader answer or timer does nothing, and the listener is
        // never called.
        finished = true;
        adShowing = false;
        SplashState.INSTANCE.setShowing(false);
        EventBus.getInstance().remove(finishTask);
        // From here setAdVisible does nothing until setAdView is called again.
        adView = null;
    }

    @Override
    public boolean isAdStopped() {
        // Also true before any ad has shown.
        return !adShowing;
    }

    @Override
    public long getInitTime() {
        return initTime;
    }

    @Override
    public long getShowTime() {
        return showTime;
    }

    @Nullable
    @Override
    public String getSource() {
        return adInfo == null ? null : adInfo.getSource();
    }
}
