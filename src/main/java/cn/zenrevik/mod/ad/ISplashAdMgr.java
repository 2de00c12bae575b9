package cn.zenrevik.mod.ad;

import androidx.annotation.Nullable;

import adinfo.SplashAdInfo;
import splash.SplashAdView;

/**
 * The launch screen's ad: it is asked for, shown on the launch screen's ad view for its time, and
 * the listener hears how it ended.
 */
public interface ISplashAdMgr {
    void init();

    void setAdView(SplashAdView adView);

    void setShowListener(@Nullable OnSplashAdShowListener listener);

    void start();

    /**
     * Whether the ad is over: shown to its end, skipped, opened, or there was none.
     */
    boolean isFinished();

    void setAdVisible(boolean visible);

    void release();

    /**
     * Whether no ad shows now: none was shown, or it is over or was released.
     */
    boolean isAdStopped();

    /**
     * Milliseconds from init until the ad service answered.
     */
    long getInitTime();

    /**
     * Milliseconds the ad was shown.
     */
    long getShowTime();

    /**
     * Where the shown ad came from, or null when none was shown.
     */
    @Nullable
    String getSource();

    /**
     * Hears how the ad ended, with the ad (null when there was none).
     */
    interface OnSplashAdShowListener {
        void onSplashAdState(@Nullable SplashAdInfo adInfo, State state);

        enum State {
            Skip, Finish, OpenAd, NoAd
        }
    }
}
