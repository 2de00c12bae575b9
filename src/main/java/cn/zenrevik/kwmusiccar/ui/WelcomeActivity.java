/*
 * Launch screen that gates startup on privacy consent, shows a splash ad, and then hands off to
 * MainActivity or BasicModeActivity. onCreate picks a path from the static initFinished flag and
 * the basic-mode config. On the normal path PrivacyPolicy may show a consent dialog, and
 * initOnCreate runs either at once or from its agree callback. initOnCreate checks the launch
 * intent, sets up player and stats, starts the splash ad manager and posts a task that polls every
 * 500 ms until the ad finishes or 5 s pass. Ad callbacks and the poll both end in jumpTo, where
 * the jumped flag lets only the first caller navigate.
 */
package cn.zenrevik.kwmusiccar.ui;

import logging.Logger;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import splash.SplashAdView;

import app.host.AccountManagerKt;
import app.host.AppHost;
import app.launch.AppLaunchSpeedReporter;
import adinfo.SplashAdInfo;
import app.playback.ToastUtil;

import stat.StatHelper;

import player.PlayerManager;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.CacheHelper;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.HeaderSource;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.SongCacheUtil;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.basic.BasicModeActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.ad.ISplashAdMgr;

import ad.control.AdRegistry;

import playback.ActivityHolder;


import event.EventBus;
import event.EventType;

import app.config.ConfigMode;

import observer.CloseListener;

import observeradapter.CloseCallback;

import cache.CacheManager;

import route.IntentHelper;

import image.ImageLoader;

import topbar.TopBarConfig;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "WelcomeActivity";

    /**
     * True while the clear-cache dialog is up. During that time jumpTo returns without navigating.
     */
    private boolean clearingCache = false;
    private SplashAdView splashAdView = null;
    /**
     * Attached to WELCOME_CLOSE in onCreate and detached in onDestroy; the event finishes this
     * activity.
     */
    private final CloseListener adShowListener = new CloseCallback() {
        @Override
        public void onWelcomeClose() {
            finishSelf();
        }
    };

    /**
     * Set by the first jumpTo call. Later calls, from ad states or the poll, return at once.
     */
    boolean jumped = false;

    /**
     * elapsedRealtime taken at the start of initOnCreate; the poll measures the ad timeout from
     * it.
     */
    private long startTimeMs;
    /**
     * The splash wait's polling task, taken off the event bus in onDestroy.
     */
    private EventBus.Task adWaitTask;

    /**
     * Process-wide and volatile, set on the first real navigation in jumpTo. Later launches of
     * this activity take the shortcut paths in onCreate and handleLaunchIntent.
     */
    public static volatile boolean initFinished = false;
    /**
     * The poll gives up after 5000 ms measured from startTimeMs.
     */
    private static int maxAdWaitMs = 5 * 1000;

    /**
     * Returns false when initOnCreate must stop, in one of two cases. One of the four listed
     * actions arrived without extras or with a kuwo_key that hasRightKey rejects, so the activity
     * finishes. Or init already finished, so jumpTo takes over. Intents with no action or any
     * other action skip the key check.
     */
    private boolean handleLaunchIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();

        if (!TextUtils.isEmpty(action)) {
            if (action.equals("cn.zenrevik.kwmusicauto.action.STARTAPP")
                    || action.equals("cn.zenrevik.kwmusicauto.action.PLAY_MUSIC")
                    || action.equals("cn.zenrevik.kwmusicauto.action.SEARCH_MUSIC")
                    || action.equals("cn.zenrevik.kwmusicauto.action.vip.PLAY_ALL_MUSIC")) {
                Bundle bundle = intent.getExtras();
                if (bundle == null || !KwApp.hasRightKey(bundle.getString("kuwo_key"))) {
                    finish();
                    return false;
                }
            }
        }

        if (initFinished) {
            jumpTo(MainActivity.class, "初始化已完成，跳转");
            return false;
        }

        return true;
    }

    private void exitAppAndFinish() {
        finish();
        Logger.info(TAG, " m:exitApp ");
        KwApp.getInstance().exitApp();
    }

    private void initOnCreate() {
        Logger.info(TAG, "initOnCreate");
        TopBarConfig.INSTANCE.reset();
        startTimeMs = SystemClock.elapsedRealtime();

        // Stops before any player, stats or ad setup on a rejected intent or after an earlier
        // init.
        if (!handleLaunchIntent()) return;

        AppHost appHost = AccountManagerKt.appHost;
        appHost.getActivityLifecycle().onReady(this);
        appHost.onNetworkChanged();

        PlayerManager.getMusicControl().init();
        PlayerManager.getSessionController().init();

        StatHelper.setSource(this, HeaderSource.getSource());
        StatHelper.setExtra(this, HeaderSource.getExtra());

        AppLaunchSpeedReporter launchSpeedReporter = AppLaunchSpeedReporter.INSTANCE;
        // Starts the ad-request timing; jumpTo or jumpToBasicMode later reports launch speed.
        launchSpeedReporter.recordAdRequestStart();

        View root_view = findViewById(R.id.root_view);
        Logger.info(TAG, "view: " + root_view);

        AdRegistry adRegistry = AdRegistry.INSTANCE;
        adRegistry.getSplashAdMgr().init();

        // Without root_view no ad view is attached, but the manager is still started and the poll
        // still runs, so navigation still happens once the ad finishes or the wait times out.
        if (root_view != null) {
            splashAdView = new SplashAdView(WelcomeActivity.this);
            splashAdView.attachTo(root_view);

            adRegistry.getSplashAdMgr().setAdView(splashAdView);
        }

        // Each ad state reported by the manager is mapped to a jump by onSplashAdState.
        adRegistry.getSplashAdMgr().setShowListener((adInfo, state) -> onSplashAdState(adInfo, state));

        //开始加载开屏广告
        adRegistry.getSplashAdMgr().start();

        // Keeps a reference in adWaitTask so onDestroy can remove it. Example with an ad that
        // never finishes: checks run about 500, 1000, … ms after start, and once dt reaches 5000
        // the ad is hidden and jumpTo runs. A finished ad jumps at the first check that sees it.
        EventBus.getInstance().postDelayed(initFinished ? 0 : 500, adWaitTask = new EventBus.Task() {
            @Override
            public void call() {
                // Falls back to now if no start time was recorded, because elapsedRealtime counts
                // from boot and a zero base would make dt huge and time out at the first check.
                if (startTimeMs == 0) {
                    startTimeMs = SystemClock.elapsedRealtime();
                }

                // 检查启动时间是否超时
                long dt = Math.abs(SystemClock.elapsedRealtime() - startTimeMs);
                AdRegistry ar = AdRegistry.INSTANCE;
                boolean isAddFinish = ar.getSplashAdMgr().isFinished();
                Logger.info(TAG, "isAddFinish: " + isAddFinish);
                if (!isAddFinish && dt < maxAdWaitMs) {  //如果没有结束，继续等待
                    // Reposts the same task object, so the reference kept in adWaitTask still
                    // names the pending repeat.
                    EventBus.getInstance().postDelayed(500, this);  //循环等待下次判断
                } else {
                    if (!isAddFinish) {
                        Logger.warn(TAG, "广告初始化展示未完成");
                        // On timeout the ad is hidden before the jump.
                        ar.getSplashAdMgr().setAdVisible(false);
                    }
                    jumpTo(MainActivity.class, "循环判断后跳转：," +
                            "广告初始完成:" + isAddFinish +
                            ",dt:" + dt);
                }
            }
        });

        launchSpeedReporter.recordStageEnd("activityInitOnCreate");
    }

    /**
     * Does not go through jumpTo, so initFinished and jumped stay unchanged and launch speed is
     * reported here instead.
     */
    private void jumpToBasicMode() {
        Intent intent = new Intent(WelcomeActivity.this,
                BasicModeActivity.class);
        IntentHelper.copyLaunchExtras(this, intent);
        startActivity(intent);
        finish();
        Logger.info(TAG, "sendAppStartLog: jump2Basic");
        AppLaunchSpeedReporter.INSTANCE.reportLaunchSpeed();
    }

    /**
     * jumped is set before the clear-cache check, so a jump blocked by the cache dialog is not
     * tried again. Both of that dialog's buttons end by exiting the app.
     */
    private void jumpTo(Class<?> cls, String reason) {
        if (jumped)
            return;
        jumped = true;

        if (clearingCache) {
            Logger.info(TAG, "正在显示清除缓存弹框，不跳转主页");
            return;
        }

        KwCarPlay.onAppStart();
        // Set before the new activity starts, so a relaunch that follows takes the initFinished
        // shortcuts.
        initFinished = true;
        Intent intent = new Intent(WelcomeActivity.this, cls);
        IntentHelper.copyLaunchExtras(this, intent);
        // Launches that carry an action navigate after a 100 ms event-bus delay; plain launches
        // navigate at once.
        if (!TextUtils.isEmpty(getIntent().getAction())) {
            EventBus.getInstance().postDelayed(100, new EventBus.Task() {
                @Override
                public void call() {
                    launchWith(intent);
                }
            });
        } else {
            launchWith(intent);
        }

        Logger.info(TAG, "sendAppStartLog: " + reason);
        AppLaunchSpeedReporter.INSTANCE.reportLaunchSpeed();
    }

    /**
     * Every state ends in a jump to MainActivity. OpenAd first stores the ad's web and image URLs
     * in this activity's intent before jumpTo builds the next intent from it.
     */
    private void onSplashAdState(SplashAdInfo adInfo, ISplashAdMgr.OnSplashAdShowListener.State state) {
        switch (state) {
            case Skip:
            case Finish:
                jumpTo(MainActivity.class, "广告是否展示: true");
                break;
            case OpenAd:
                if (adInfo != null) {
                    getIntent().putExtra("web_url", adInfo.getWebUrl());
                    getIntent().putExtra("img_url", adInfo.getImgUrl());
                }
                jumpTo(MainActivity.class, "跳过广告");
                break;
            case NoAd:
                jumpTo(MainActivity.class, "广告是否展示: false");
                break;
        }
    }

    /**
     * When the host accepts the intent, PrivacyPolicy may show the consent dialog: agree then runs
     * initOnCreate and disagree goes to basic mode. If no dialog is shown, because the host
     * declined, consent exists, a uid is stored or the activity is finishing, initOnCreate runs at
     * once.
     */
    private void showPolicy() {
        boolean b = AccountManagerKt.appHost.shouldHandleIntent(getIntent());
        Logger.info(TAG, "showPolicy: " + b);
        boolean isShowPrivacy = false;
        // Clears the skip flag that markHandled set when an earlier instance was destroyed, so
        // this instance checks consent again.
        PrivacyPolicy.setSkipPrivacyCheck(false);
        if (b) {
            AppLaunchSpeedReporter.INSTANCE.recordPermissionStart();
            isShowPrivacy = PrivacyPolicy.showInitPrivacyIfNeeded(this,
                    new PrivacyPolicy.PrivacyPolicyListener() {
                        @Override
                        public void onAgree() {
                            AppLaunchSpeedReporter.INSTANCE.recordPermissionEnd();
                            WelcomeActivity.this.initOnCreate();
                        }

                        @Override
                        public void onDisagree() {
                            AppLaunchSpeedReporter.INSTANCE.recordPermissionEnd();
                            Logger.info(TAG, "AppPrivacyPolicy onDisAgree");
                            jumpToBasicMode();
                        }
                    });
        }
        if (!isShowPrivacy) {
            Logger.info(TAG, "go initOnCreate");
            initOnCreate();
        }
    }

    //显示全面屏
    private void setFullscreen(boolean fullscreen) {
        Logger.info(TAG, "[setFullscreen] " + fullscreen);
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (fullscreen) {
            winParams.flags |= bits;
            // Besides the window flag, lays content out behind the system bars. Leaving fullscreen
            // clears only the window flag and keeps these UI flags.
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Both buttons end by exiting the app. The positive one shows a toast and clears the caches
     * 300 ms later on the event bus.
     */
    public void onClearCacheClick(View v) {
        DialogHelper.showSimpleWhiteDialog(this, getString(R.string.dialog_title),
                        "是否要清除缓存?",
                        "清除缓存",
                        getString(R.string.exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE: {
                                        Toast toast = Toast.makeText(WelcomeActivity.this,
                                                "正在清理数据，清理完成后程序自动退出。",
                                                Toast.LENGTH_SHORT);
                                        ToastUtil.showToastView(toast);
                                        toast.show();
                                        EventBus.getInstance().postDelayed(300, new EventBus.Task() {
                                            @Override
                                            public void call() {
                                                CacheManager.getInstance().clear("ARTISTPIC_CACHE");
                                                CacheManager.getInstance().clear("SMALLPIC_CACHE");
                                                CacheManager.getInstance().clear("MVPIC_CACHE");
                                                CacheManager.getInstance().clear("QUKU_CACHE");
                                                CacheHelper.clear(17);
                                                CacheHelper.clear(7);
                                                FileUtils.deleteDir(PathUtils.getDirectory(26));
                                                CacheManager.getInstance().clear("LYRICS_CACHE");
                                                SongCacheUtil.clearAll();
                                                ImageLoader.clearCache(KwApp.getInstance());
                                                CacheHelper.clear(31);
                                                dialog.dismiss();
                                                clearingCache = false;
                                                exitAppAndFinish();
                                            }
                                        });
                                    }
                                    break;
                                    case DialogInterface.BUTTON_NEGATIVE: {
                                        dialog.dismiss();
                                        clearingCache = false;
                                        exitAppAndFinish();
                                    }
                                    break;
                                }
                            }
                        })
                .setCancelable(false);
        // Set after the dialog is built; from here until a button is pressed, jumpTo does not
        // navigate.
        clearingCache = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate()");

        // onPreCreate runs before super.onCreate and onPostCreate after it, so the host wraps the
        // base activity's setup.
        AccountManagerKt.appHost.getActivityLifecycle().onPreCreate(this, savedInstanceState);
        AppLaunchSpeedReporter.INSTANCE.recordActivityStart();
        super.onCreate(savedInstanceState);
        AccountManagerKt.appHost.getActivityLifecycle().onPostCreate(this, savedInstanceState);

        EventBus.getInstance().attach(EventType.WELCOME_CLOSE, adShowListener);
        // Posted with no delay, so fullscreen is applied after onCreate returns rather than inside
        // it.
        EventBus.getInstance().postDelayed(0, WelcomeActivity.this::applyFullscreenFromConfig);

        if (initFinished) {
            // In car mode an earlier init always leads straight to MainActivity.
            if (AccountManagerKt.appHost.isCarMode()) {
                Logger.info(TAG, "onCreate()-initFinished-isJumpMain");
                jumpTo(MainActivity.class, "初始化已完成跳转");
                return;
            }

            // An existing MainActivity receives the launch extras through onNewIntent, and this
            // activity finishes without showing anything.
            MainActivity mainActivity = MainActivity.getActiveInstance();
            if (mainActivity != null) {
                Logger.debug(TAG, "onCreate()-initFinished-1");
                AccountManagerKt.appHost.getActivityLifecycle().onReady(this);
                final Intent intent = new Intent();
                IntentHelper.copyLaunchExtras(this, intent);
                mainActivity.onNewIntent(intent);
                finish();
            } else {
                boolean isBasicMode = ConfigMode.INSTANCE.isBasicMode();
                Logger.debug(TAG, "onCreate()-initFinished-2, isBasicMode:" + isBasicMode);
                if (isBasicMode) {
                    jumpToBasicMode();
                } else {
                    showPolicyOrInit();
                }
            }
        } else {
            boolean isBasicMode = ConfigMode.INSTANCE.isBasicMode();
            if (isBasicMode) {
                jumpToBasicMode();
            } else {
                Logger.debug(TAG, "onCreate()-3");
                // Only this path inflates welcome_ad, which holds the root_view the splash ad view
                // is attached to.
                setContentView(R.layout.welcome_ad);
                ScreenInfo.init(this);

                AppLaunchSpeedReporter.INSTANCE.recordStageEnd("activityOnCreateInit");
                HeaderSource.init(this);

                showPolicyOrInit();
                // Reported after showPolicyOrInit, which may already have run initOnCreate or may
                // be waiting on the consent dialog.
                AccountManagerKt.appHost.getActivityLifecycle().onCreateFinished(this, savedInstanceState);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // markHandled drops the stored privacy listener, so a callback cannot reach this destroyed
        // activity. Releasing the ad manager and clearing its listener does the same for ad
        // states, and removing adWaitTask for the splash wait.
        ActivityHolder.INSTANCE.remove(this);
        PrivacyPolicy.markHandled();

        ActivityUtils.release(this);
        EventBus.getInstance().detach(EventType.WELCOME_CLOSE, adShowListener);
        if (adWaitTask != null) {
            EventBus.getInstance().remove(adWaitTask);
        }

        AdRegistry adRegistry = AdRegistry.INSTANCE;
        // The listener is cleared after release, so no further ad state reaches this instance.
        adRegistry.getSplashAdMgr().release();
        adRegistry.getSplashAdMgr().setShowListener(null);

        if (splashAdView != null) {
            splashAdView.destroy();
        }
        splashAdView = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells KwApp whether the welcome screen is in the foreground; onResume sets it back to
        // true.
        KwApp.setWelcomeActivityShowing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KwApp.setWelcomeActivityShowing(true);
    }

    private void applyFullscreenFromConfig() {
        setFullscreen(AccountManagerKt.appHost.isFullScreen());
    }

    private void showPolicyOrInit() {
        showPolicy();
    }

    private void launchWith(Intent intent) {
        // The host performs the actual activity start.
        AccountManagerKt.appHost.navigateFromWelcome(this, intent);
    }

    /**
     * Called when WELCOME_CLOSE fires through adShowListener.
     */
    public void finishSelf() {
        finish();
    }
}
