/*
 * Runs the app's main screen. onCreate builds the layout and attaches ten listener fields to
 * EventBus and ObserverManager, and onDestroy detaches all ten. Between those two calls the
 * listeners turn player, chapter-player, download and limit-free events into toasts, dialogs and
 * pay pages. Most dialogs go through the shared dialog field, and each new one dismisses the
 * previous one first. The launching intent is held in pendingIntent until onResume reads it for ad
 * extras and car-launch handling. A static flag marks work done only for the first instance in the
 * process, and ActivityHolder limits some cleanup to the last instance destroyed.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import player.PlayerManager;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.uilib.kwnavigation.KwNavHostFragment;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.PushUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.HeaderSource;
import cn.zenrevik.base.util.UriPathUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.util.KickOutLoginTipMgr;
import cn.zenrevik.kwmusiccar.util.MainActivityHelper;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.mod.limitfreeplay.LimitFreeDialogInfo;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;

import app.playcontrol.PlayViewControl;
import app.playcontrol.PlayerState2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import observer.BindObserver;
import observer.CloseListener;
import observer.DownloadListener;
import observer.LimitFreeListener;
import observer.PlayStateListener;
import observer.RefreshObserver;

import settings.SettingStore;
import settings.SettingsConfig;

import adapter.ActionObserver;
import observeradapter.CloseCallback;
import adapter.MusicChangeListener;

import playback.ActivityHolder;
import app.playback.ParamCallback;
import playback.AppConstants;
import playback.BindResultDialog;
import app.playback.LocalMusicScanner;
import playback.LoginLauncher;
import app.playback.MusicUtils;
import app.playback.PaySwitchManager;
import app.playback.PlayController;
import app.playback.QualityUtils;
import app.playback.ToastUtil;

import update.PlayerBridge;

import logging.Logger;

import playstate.PlayStateReporter;

import app.host.AccountManagerKt;
import app.host.AppHost;

import event.EventBus;
import event.EventType;

import event.WebEventType;

import appevents.ThemeObserver;

import navigation.ActivityLauncher;

import tingshu.PlayControlListener;

import observer.ChapterObserver;

import app.download.DownloadTask;

import registry.ObserverEvents;
import registry.ObserverManager;

import charge.ChargeInfoCallback;
import charge.ChargeInfoExecutor;
import charge.ChargeInfoResult;

import app.book.model.TimestampBean;

import permission.PermissionHelper;

import image.ImageLoader;

import adstate.AdStatus;

import pendant.PendantAdFetcher;

import admodel.PendantAdInfo;

import sdkevent.EventDispatcher;
import sdkhandler.EventHandler;
import sdkmodel.EventModel;
import reporter.EventReporter;

import module.SdkModule;

import startup.StartupRecorder;
import startupinit.StartupInitializer;

import limitfree.LimitFreeDialogStore;

import user.UserManager;

import bind.UserSession;

import callback.DataCallback;

import result.DataResult;
import vip.VipDialogData;

public class MainActivity extends BaseActivity {

    /**
     * Static, so it outlives a single instance. The first onCreate in the process sets it, and
     * later instances then skip the forced scan, auto-play, bind-task posting and push init.
     */
    private static volatile boolean created = false;

    /**
     * Looks up the instance held by ActivityHolder and returns it only while it is neither
     * finishing nor destroyed; otherwise it logs and returns null. Callers that pass the result on
     * to DialogUtils may therefore hand it null.
     */
    public static MainActivity getActiveInstance() {
        MainActivity mainActivity = ActivityHolder.INSTANCE.get(MainActivity.class);
        if (mainActivity == null) {
            Logger.debug("KwMainActivity", "mainActivity holder is null");
            return null;
        }

        if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
            Logger.debug("KwMainActivity", NumberUtils.format("mainActivity is %s,%s", mainActivity
                    .isFinishing(), mainActivity.isDestroyed()));
            return null;
        }
        return mainActivity;
    }

    /**
     * Set by initNavHost from the layout. It stays null when the layout has no such fragment, and
     * handleBackKey then returns false so the default back handling runs.
     */
    public KwNavHostFragment navHostFragment;
    /**
     * Created by the host only on vertical screens, so every method that touches it checks for
     * null first. onDestroy releases it and clears it.
     */
    private PlayViewControl adView;

    private ImageView adCover;

    /**
     * Holds the most recently posted timer that hides adLayout after 5000 ms. onDestroy removes it
     * from EventBus so it does not fire after the activity is gone.
     */
    private HideAdTask hideAdTask;
    private LinearLayout adLayout;
    private TextView toastText;
    /**
     * The dialog this activity tracks. Code paths that assign it dismiss the old value first, so
     * at most one tracked dialog is open at a time.
     */
    private Dialog dialog;
    /**
     * Maps a radio list id to the number of distinct songs that raised the VIP download prompt in
     * that list. It is cleared whenever the playing radio list changes, so it holds at most the
     * current list's entry.
     */
    private final Map<Integer, Integer> dialogShowCounts = new HashMap<>();
    /**
     * The radio list the counters belong to. It starts at 0, so the first NEED_VIP on a radio list
     * with a non-zero id resets the counters.
     */
    private int currentListId;
    /**
     * The last song counted in vipDialogCount. Repeated NEED_VIP failures for the same song
     * therefore raise the count only once.
     */
    private Music lastMusic;

    /**
     * Counts distinct songs that showed the download prompt on the current radio list, and is
     * copied into dialogShowCounts. It goes back to 0 when the list id changes.
     */
    private int vipDialogCount = 0;

    /**
     * The intent still to be handled by onResume. onCreate and onNewIntent set it, handleAdIntent
     * strips used ad extras from it, and only the car-play branch of onResume sets it back to
     * null.
     */
    private Intent pendingIntent = null;
    private EventCallback eventCallback;
    private PendantAdCallback pendantAdCallback;
    /**
     * Lets requestPendantAd fetch once per instance, even though onCreate and every non-car
     * onResume call it.
     */
    private boolean needPendantAd = true;

    /**
     * Set by BindDialogTask the first time a bind is needed. The delayed second run then returns
     * early.
     */
    private boolean bindDialogShown = false;
    private BindDialogTask bindDialogTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("KwMainActivity", "onCreate-MainActivity:" + hashCode() + " isCreated:" + created);
        // Registered first so that getActiveInstance can already return this instance while the
        // rest of onCreate runs and the listeners below start receiving events.
        ActivityHolder.INSTANCE.add(this);
        AppHost httpHost = AccountManagerKt.appHost;
        httpHost.attachActivity(this);
        // Saved state and the host's pre-create hook are applied before super.onCreate, where the
        // framework restores saved fragments. The post-create hook runs right after
        // super.onCreate.
        AppConstants.INSTANCE.restoreState(this, savedInstanceState);
        httpHost.getActivityLifecycle().onPreCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        httpHost.getActivityLifecycle().onPostCreate(this, savedInstanceState);
        // Marks the main screen as alive for car play. It goes back to 0 only when onDestroy finds
        // no MainActivity left.
        KwCarPlay.setMainState(1);
        // The views must exist before this point, because initViews looks up adLayout, toastText
        // and adCover, and the listeners attached below use them.
        initContentView();
        EventBus.getInstance().postDelayed(0, this::applyFullScreenFromConfig);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Kept for onResume, which runs after onCreate and decides from this intent between
        // car-play handling, host handling and ad extras.
        pendingIntent = getIntent();
        HeaderSource.init(this);
        ScreenInfo.init(this);
        Logger.debug("KwMainActivity", "onCreate-mIntent:" + pendingIntent);

        // First instance in the process only. Recreating the activity, for example after a
        // configuration change, does not repeat these steps, because created stays true.
        if (!created) {
            //启动本地扫描
            LocalMusicScanner.getInstance().autoScanForced();
            //开启自动播放
            if (!KwCarPlay.isLaunchedByCar(pendingIntent)) {
                // Auto-play is switched on only for a normal launch. A launch recognised as coming
                // from the car leaves the auto-play setting as it was.
                Logger.verbose("KwMainActivity", "from MAIN");
                PlayerStateManager.getInstance().setAutoPlay(true);
            }
            // The same task object is posted twice, once now and once after 60000 ms, and it is
            // kept in a field so that onDestroy can remove a run that is still pending.
            bindDialogTask = new BindDialogTask();
            EventBus.getInstance().post(bindDialogTask);
            EventBus.getInstance().postDelayed(60000, bindDialogTask);

            // Push is initialised only after the privacy policy has been agreed. If it is agreed
            // later, this first-launch block does not run again for it.
            if (PrivacyPolicy.isPrivacyAgreed()) {
                PushUtils.init();
            }
        }

        // Registered for every instance, unlike the forced scan above, and unregistered in
        // onDestroy.
        LocalMusicScanner.getInstance().registerMediaReceiver(this);

        // Each listener is an instance field that captures this activity. onDestroy detaches every
        // one of them, and any listener left attached would keep a destroyed activity reachable
        // from the bus.
        EventBus.getInstance().attach(EventType.BIND, bindObserver);
        EventBus.getInstance().attach(EventType.PLAY_CONTROL, playErrorObserver);
        EventBus.getInstance().attach(EventType.DOWNLOAD_RESULT, downloadObserver);
        EventBus.getInstance().attach(WebEventType.THEME, networkObserver);
        EventBus.getInstance().attach(EventType.MUSIC_LIST, listObserver);
        EventBus.getInstance().attach(EventType.LIMIT_FREE, freePlayObserver);
        EventBus.getInstance().attach(EventType.CLOSE, finishObserver);
        EventBus.getInstance().attach(EventType.PLAY_STATE, playStateObserver);
        ObserverManager.getInstance().attach(ObserverEvents.DOWNLOAD_STATE, downloadStateObserver);
        //监听播放结果
        ObserverManager.getInstance().attach(ObserverEvents.TING_SHU_PLAY, playControlObserver);

        // Set only after the first-launch block has run, so that block runs for the first instance
        // alone.
        created = true;

        // The dispatcher callback is kept in a field; onDestroy drops it from the dispatcher together
        // with the pendant callback.
        EventDispatcher.INSTANCE.setLevel(15);
        eventCallback = new EventCallback();
        EventDispatcher.INSTANCE.setCallback(eventCallback);

        // Refreshes user configuration, then sets up the player bridge and links it to the
        // account; PlayerBridge.release and SdkModule.stop in onDestroy pair with these calls.
        httpHost.getUserConfig().refresh();
        PlayerBridge.getInstance().init();
        PlayerBridge.getInstance().attachAccount();
        SdkModule.INSTANCE.start();

        // The first call fetches the pendant ad. The onResume that follows calls it again but does
        // nothing, because needPendantAd is now false.
        requestPendantAd();

        httpHost.getActivityLifecycle().onCreateFinished(this, savedInstanceState);

        AccountManagerKt.appHost.getLogReporter().init(getApplicationContext());

        initReserved();
        KickOutLoginTipMgr.INSTANCE.attach(this);
        MainActivityHelper.attach(this);
        StartupRecorder.INSTANCE.init();
        StartupInitializer.INSTANCE.init();

        Logger.debug("KwMainActivity", "测试view --" + getResources().getDimension(R.dimen.now_playing_control_margin_bottom) + "--," +
                getResources().getDimension(R.dimen.lyric_line_high) + "--," +
                getResources().getDimension(R.dimen.lyric_textSize) + "--," +
                getResources().getDimension(R.dimen.cur_lyric_textSize) + "--," +
                getResources().getDimension(R.dimen.layout_personal_fav_recent_view_h));
    }

    private void initReserved() {

    }

    /**
     * The delay is cast to int for EventBus.postDelayed; the only caller passes 3000. With true,
     * moveTaskToBack sends the whole task to the background even when this activity is not the
     * task root.
     */
    private void moveToBackDelayed(long delay) {
        EventBus.getInstance().postDelayed((int) delay, new EventBus.Task() {
            @Override
            public void call() {
                moveTaskToBack(true);
            }
        });
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        AccountManagerKt.appHost.getActivityLifecycle().onWindowAttributesChanged(this, params);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AccountManagerKt.appHost.getActivityLifecycle().onAttachedToWindow(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Building the log string calls newConfig.toString, and any exception from that is
        // swallowed so the host's onConfigurationChanged below still runs.
        try {
            Logger.debug("KwMainActivity", "[onConfigurationChanged] newConfigWidth:"
                    + newConfig);
        } catch (Exception exception) {
        }

        AccountManagerKt.appHost.getActivityLifecycle().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug("KwMainActivity", "onNewIntent-MainActivity:" + this.hashCode());
        super.onNewIntent(intent);
        // Replaces the held intent. Android calls onResume after onNewIntent, so the new intent is
        // handled there in the same way as a fresh launch.
        pendingIntent = intent;

        AccountManagerKt.appHost.getActivityLifecycle().onNewIntent(this, intent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.debug("KwMainActivity", "onLowMemory-MainActivity:" + this.hashCode());

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        AccountManagerKt.appHost.getActivityLifecycle().onMultiWindowModeChanged(this, isInMultiWindowMode, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go on to PermissionHelper, which is released for this activity in onDestroy.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("KwMainActivity", " onResume-MainActivity:" + this.hashCode());

        // The service connection is checked on every resume, so a connection lost while in the
        // background is reopened here.
        if (!MainService.isConnected()) {
            Logger.debug("KwMainActivity", " isRemoteServiceConnected:" + MainService.isConnected());
            MainService.connect();
        }

        //扫描本地音乐
        LocalMusicScanner.getInstance().autoScan(false);

        // Asynchronously asks every RefreshObserver on the bus to refresh, once per resume.
        registerRefreshTask();

        // Paired with onPause, which sets the flag to false before super.onPause.
        KwApp.setMainActivityShowing(true);
        KwCarPlay.onMainResume();
        handleAdIntent();

        Logger.debug("测试退出", "handleCarPlay:");


        // Intents that are not for car play go to the host first. If the host consumes one,
        // onResume returns before the pendant ad request and PlayerBridge.resume. This branch
        // never clears pendingIntent, so the same intent is offered again on the next resume
        // unless onNewIntent replaces it.
        if (!KwCarPlay.isCarPlayIntent(pendingIntent)) {
            if (AccountManagerKt.appHost.handleIntent(this, pendingIntent)) {
                Logger.debug("KwMainActivity", "CustomizerProxy handle intent");
                return;
            }
            // After the first call this only returns, because needPendantAd is already false.
            requestPendantAd();
            PlayerBridge.getInstance().resume();
            return;
        }

        // Car-play path: when the intent asks for it, the task is moved to the background 3000 ms
        // later. The intent is then dropped so a later resume does not act on it again.
        boolean isEnterBack = KwCarPlay.isEnterBack(pendingIntent);
        Logger.debug("测试退出", "isEnterBack:" + isEnterBack);
        //退到后台
        if (isEnterBack) {
            moveToBackDelayed(3000L);
        }
        pendingIntent = null;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so code running during the pause already sees the main
        // screen as hidden.
        KwApp.setMainActivityShowing(false);
        super.onPause();
        Logger.debug("KwMainActivity", " onPause-MainActivity:" + this.hashCode());
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug("KwMainActivity", "[onSaveInstanceState]  MainActivity:" + this.hashCode());

        // Mirrors restoreState in onCreate, which reads the same bundle back before
        // super.onCreate.
        AppConstants.INSTANCE.saveState(this, outState);
    }

    @Override
    protected void onDestroy() {
        Logger.debug("KwMainActivity", "onDestroy-MainActivity:" + this.hashCode());
        // Teardown undoes onCreate. The receiver, all ten listeners, the dispatcher and pendant
        // callbacks and the pending EventBus tasks go first, and the shared image and navigation
        // state only when no MainActivity remains.
        LocalMusicScanner.getInstance().unregisterMediaReceiver(this);
        EventBus.getInstance().detach(EventType.LIMIT_FREE, freePlayObserver);
        EventBus.getInstance().detach(EventType.PLAY_CONTROL, playErrorObserver);
        EventBus.getInstance().detach(WebEventType.THEME, networkObserver);
        EventBus.getInstance().detach(EventType.DOWNLOAD_RESULT, downloadObserver);
        EventBus.getInstance().detach(EventType.MUSIC_LIST, listObserver);
        EventBus.getInstance().detach(EventType.CLOSE, finishObserver);
        EventBus.getInstance().detach(EventType.PLAY_STATE, playStateObserver);
        EventBus.getInstance().detach(EventType.BIND, bindObserver);
        ObserverManager.getInstance().detach(ObserverEvents.TING_SHU_PLAY, playControlObserver);
        ObserverManager.getInstance().detach(ObserverEvents.DOWNLOAD_STATE, downloadStateObserver);
        // Releases the PermissionHelper state kept for this activity, which
        // onRequestPermissionsResult and onActivityResult feed.
        PermissionHelper.release(this);
        if (adView != null) {
            adView.release();
            adView = null;
        }
        // Dropping both callback references together matches the comment in onCreate about keeping
        // them in fields.
        pendantAdCallback = null;
        EventDispatcher.INSTANCE.setCallback(null);
        eventCallback = null;
        // Pending hide and bind timers are removed so they do not touch adLayout or show dialogs
        // after destruction.
        EventBus.getInstance().remove(hideAdTask);
        EventBus.getInstance().remove(bindDialogTask);
        ActivityUtils.release(this);
        PlayerBridge.getInstance().release();
        SdkModule.INSTANCE.stop();

        KickOutLoginTipMgr.INSTANCE.detach(this);

        // Removing this instance first lets isAllDestroyed decide whether any MainActivity is
        // left. Only then are the image loader, the car-play state, the nav host and the helper
        // torn down, so a second live instance keeps them.
        ActivityHolder holder = ActivityHolder.INSTANCE;
        holder.remove(this);
        if (holder.isAllDestroyed(MainActivity.class)) {
            Logger.debug("KwMainActivity", "onDestroy-isMainActivityAllDestroy-MainActivity:" + this.hashCode());
            ImageLoader.release(this);
            ImageLoader.clear(this);
            KwCarPlay.setMainState(0);
            ActivityLauncher.clearNavHost();
            MainActivityHelper.detach();
        }

        // super.onDestroy runs last, after all listeners and shared state tied to this instance
        // are gone.
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted. When handleBackKey returns false, for example because
        // no nav host exists, the default handling in super runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBackKey(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when back is consumed. With more than one child fragment, the key goes to the
     * last one, which must be a BaseKuwoFragment or the cast throws, and that fragment's answer is
     * returned. With exactly one child, the exit setting decides: 1 exits the app, 2 backgrounds
     * the task, and any other value shows the exit dialog. An empty list returns false.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        //why : 返回键监听，退出程序
        if (null == navHostFragment) {
            // No nav host means there is no fragment to ask, so the activity default handles back.
            return false;
        }
        List<Fragment> fragments = navHostFragment.getChildFragmentManager().getFragments();
        if (fragments.size() > 1) {
            //why : 通知Fragment处理键盘事件
            BaseKuwoFragment fragment = (BaseKuwoFragment) fragments.get(fragments.size() - 1);
            return fragment.onKeyEvent(keyCode, event);
        } else if (fragments.size() == 1) {
            int exitFlag = SettingsConfig.getExitDialogFlag();
            if (exitFlag == 1) {
                Logger.debug("KwMainActivity", " m:onKeyBack action:exitApp");
                KwApp.getInstance().exitApp();
            } else if (exitFlag == 2) {
                moveTaskToBack(true);
            } else {
                showExitDialog();
            }
            return true;
        }

        return false;
    }


    private void initContentView() {
        setContentView(getLayoutRes());
        initViews();
    }

    /**
     * Chooses the vertical layout when DeviceUtils reports a vertical screen. initViews makes the
     * same check before creating adView.
     */
    public int getLayoutRes() {
        return DeviceUtils.isVerticalScreen() ? R.layout.activity_main_vertical : R.layout.activity_main;
    }

    /**
     * The host is told about the new activity before adView is created and the views are looked
     * up. Safe-area insets, when the host supplies them, become padding on the content root, so
     * all children sit inside that area.
     */
    public void initViews() {
        AppHost httpHost = AccountManagerKt.appHost;
        httpHost.onMainActivityCreated(this);
        if (DeviceUtils.isVerticalScreen()) {
            adView = httpHost.createPlayControlHelper(this);
        }

        initNavHost();
        adLayout = findViewById(R.id.ll_ad);
        toastText = findViewById(R.id.text_toast);
        adCover = findViewById(R.id.img_ad_cover);

        Rect insets = httpHost.getSafeAreaInsets();
        if (null != insets) {
            ViewGroup root = findViewById(android.R.id.content);
            root.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        }
    }

    private void applyFullScreenFromConfig() {
        setFullScreen(AccountManagerKt.appHost.isFullScreen());
    }

    /**
     * Looks the nav host up in the layout just set and, if found, shares it with ActivityLauncher;
     * onDestroy clears it again when the last instance dies.
     */
    private void initNavHost() {
        navHostFragment = (KwNavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        if (null == navHostFragment) {
            return;
        }

        ActivityLauncher.setNavHost(navHostFragment);
    }

    /**
     * Each call dispatches a new callback that runs onRefresh on every attached RefreshObserver.
     */
    private void registerRefreshTask() {
        EventBus.getInstance().asyncNotify(WebEventType.REFRESH, new EventBus.TypedEventCallback<RefreshObserver>() {

            @Override
            public void call() {
                ob.onRefresh();
            }
        });
    }

    // 定时隐藏提示条
    private class HideAdTask extends EventBus.Task {

        @Override
        public void call() {
            // Assumes adLayout was found in the layout. The task is posted 5000 ms after a tip is
            // shown.
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turning full screen on sets FLAG_FULLSCREEN and stable, hide-navigation, full-screen layout
     * flags on the decor view. Turning it off clears only FLAG_FULLSCREEN and leaves the decor
     * view flags as they were. setAttributes is needed because flags changed on the copy of the
     * attributes do not take effect until it is called.
     */
    private void setFullScreen(boolean fullScreen) {
        Window window = getWindow();
        WindowManager.LayoutParams winParam = window.getAttributes();
        if (fullScreen) {
            winParam.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            winParam.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        window.setAttributes(winParam);
    }

    /**
     * Turns a file, content or other URI into a file path and plays it as local media; a null URI
     * or an empty result plays nothing.
     */
    public void playFromUri(Uri uri) {
        if (null == uri) {
            return;
        }
        String path = null;
        String scheme = uri.getScheme();
        // A file URI carries its path directly. Other schemes that are not content also use
        // getPath, in the last else.
        if ("file".equals(scheme)) {
            path = uri.getPath();
        } else if ("content".equals(scheme)) {
            // On API 24 and above, the decoded URI is reduced to a file name and every row in the
            // external audio table is scanned for a DATA path containing that name. Below 24, the
            // _data column is read straight from the URI.
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                String uriType = uri.toString();
                uriType = Uri.decode(uriType);
                Logger.debug("MainPath", "uri: " + uriType);
                String pathfilename = UriPathUtils.getFileName(uriType);
                Logger.debug("MainPath", "pathfilename: " + pathfilename);
                String[] proj = {MediaStore.Audio.Media.DATA};
                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
                try {
                    while (cursor != null && cursor.moveToNext()) {
                        String dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        // Matching is by substring, and the first row that matches wins. With a
                        // name of a.mp3, a row ending in /ba.mp3 that comes first is taken. A null
                        // DATA value throws here; the throwable is caught below, ending the scan
                        // with path unchanged.
                        if (dataPath.contains(pathfilename)) {
                            path = dataPath;
                            break;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            } else {
                Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                // A null cursor returns before the UriPathUtils fallback. An empty cursor leaves
                // path null and does reach the fallback.
                if (cursor == null) {
                    return;
                }
                try {
                    cursor.getCount();
                    if (cursor.moveToNext()) {
                        path = cursor.getString(cursor.getColumnIndex("_data"));
                    }
                } finally {
                    cursor.close();
                }
            }

            // Either branch that leaves path empty falls back to UriPathUtils.getPath.
            if (TextUtils.isEmpty(path)) {
                path = UriPathUtils.getPath(this, uri);
            }
        } else {
            path = uri.getPath();
        }


        Logger.debug("KwMainActivity", "path: " + path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Rewrites the /sdcard prefix to the real external storage path. With /sdcard/Music/a.mp3
        // and a storage path of /storage/emulated/0, the result is
        // /storage/emulated/0/Music/a.mp3. A path like /sdcardx/a.mp3 matches neither test and is
        // kept as is.
        if (path.equals("/sdcard") || path.startsWith("/sdcard/")) {
            String sdcardPath = Environment.getExternalStorageDirectory().getPath();
            if (!sdcardPath.equalsIgnoreCase("/sdcard")) {
                path = sdcardPath + path.substring("/sdcard".length());
            }
        }
        // The plain path is parsed as it stands, so the URI has no scheme and its path is the file
        // path.
        Uri fileUri = Uri.parse(path);
        PlayController.getInstance().playLocalUri(fileUri);
    }

    /**
     * Shows the two-choice exit dialog used when the exit setting is neither 1 nor 2. It replaces
     * any tracked dialog first.
     */
    private void showExitDialog() {
        String dialogTitle = getString(R.string.dialog_title);
        String dialogMessage = getString(R.string.exit_message);
        String exit = getString(R.string.exit);
        String background = getString(R.string.enter_background);

        DialogHelper.dismiss(dialog);
        dialog = DialogHelper.showSimpleWhiteDialog(this, dialogTitle, dialogMessage, background, exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // BUTTON_POSITIVE moves the task to the background and BUTTON_NEGATIVE exits the
                // app. Any other button only dismisses, because the dismiss call above runs for
                // every click.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        moveTaskToBack(true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        Logger.debug("KwMainActivity", " showExitDialog m:onClick action:exitApp");
                        KwApp.getInstance().exitApp();
                        break;
                }
            }
        });
    }

    /**
     * Shows the success tip only for paid songs that are not free for the current user. Super VIP
     * users get their own text with the cover left as is; others get the pay text with the cover
     * hidden.
     */
    public void showPlaySuccessTip() {
        Music cur = PlayerManager.getMusicControl().getCurrentMusic();
        if (cur == null || !cur.isPaySong() || QualityUtils.isFreeForUser(cur)) {
            return;
        }
        if (UserManager.isSuperVip()) {
            toastText.setText(getResources().getString(R.string.play_music_success_bysvip));
        } else {
            toastText.setText(getResources().getString(R.string.play_music_success_bypay));
            adCover.setVisibility(View.GONE);
        }
        // The bar and its 5000 ms hide timer start only if the bar is hidden. If it is already
        // showing, only the text changes and the running timer is not extended.
        if (adLayout != null && adLayout.getVisibility() == View.GONE) {
            adLayout.setVisibility(View.VISIBLE);
            hideAdTask = new HideAdTask();
            EventBus.getInstance().postDelayed(5000, hideAdTask);
        }
    }

    /**
     * Each time the music lists finish loading, the local scanner runs a full update.
     */
    private ActionObserver listObserver = new ActionObserver() {

        @Override
        public void onListsLoaded() {
            LocalMusicScanner.getInstance().fullUpdate();
        }
    };
    /**
     * Maps each player error code to a toast or an action. Codes not listed reach the default
     * branch and do nothing. SUCCESS arrives here as well and shows the paid-play tip.
     */
    private final MusicChangeListener playErrorObserver = new MusicChangeListener() {

        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode err) {
            // Read once per failure and possibly null. Only the login cases below use it, and each
            // checks it before use.
            Activity topActivity = ParamCallback.getInstance().getTopActivity();
            switch (err) {
                case NO_SPACE:
                    ToastUtil.postToast(getString(R.string.no_space_tip));
                    break;

                case DOWNWHENPLAY:
                    ToastUtil.postToast("没有网络，且没有播放缓存");
                    break;
                case DECODE_FAILE:
                    ToastUtil.postToast("播放器错误，解码错误，请稍后重试");
                    break;
                case FILENOTEXIST:
                    ToastUtil.postToast("本地文件不存在");
                    break;
                case IO_ERROR:
                    ToastUtil.postToast("资源无法缓冲至本地，请检查本地读写权限设置");
                    break;
                case NETWORK_ERROR_ANTISTEALING:
                    ToastUtil.postToast("服务器忙,资源连接失败，请稍后重试");
                    break;
                case LIMIT_SPACE_DOWNERR:
                    // The limit in megabytes comes from the isLimitDownload setting, which
                    // defaults to 0. A setting of 500 puts 500 into the message.
                    ToastUtil.postToast("您的内存卡下载目录限制为"
                            + SettingStore.getInstance().getInt("isLimitDownload", 0)
                            + "M，请清理下载目录后再试");
                    break;
                case NETWORK_ERROR_DOWNERR:
                    ToastUtil.postToast("下载网络错误，请稍后重试");
                    break;
                case NETWORK_ERROR:
                    ToastUtil.postToast("网络连接失败，请检查网络或wifi设置");
                    break;
                case NETWORK_ERROR_OOT_BUFFER:
                    // The wait message is used only when the content type is 1 and the current
                    // song is high quality; any other case gets the plain buffer-timeout toast.
                    if (PlayerStateManager.getInstance().getPlayerState().getPlayContentType() == 1 && MusicUtils.isHighQuality(PlayerManager
                            .getMusicControl().getCurrentMusic())) {
                        ToastUtil.postToast("歌曲文件较大，请耐心等待");
                    } else {
                        ToastUtil.postToast("播放缓存超时");
                    }
                    break;
                case NETWORK_ERROR_OOT_START:
                    if (NetworkUtils.isNetworkAvailable()) {
                        ToastUtil.postToast("播放超时");
                    } else {
                        ToastUtil.postToast("网络异常，请稍后重试");
                    }
                    break;
                case NO_SDCARD:
                    ToastUtil.postToast("资源无法缓冲至本地，请检查sd卡");
                    break;
                case NO_HTTP_URL:
                    ToastUtil.postToast("获取文件url为空，请稍后重试");
                    break;
                case OTHERDOWNERR:
                    ToastUtil.postToast("未知下载错误");
                    break;
                case NO_DECODER:
                    ToastUtil.postToast("播放器错误，无法解码，请稍后重试");
                    break;
                case UNKNOWN:
                    ToastUtil.postToast("未知错误，请稍后重试");
                    break;
                case CHARGE_TIMEOUT:
                case NO_NETWORK:
                    ToastUtil.postToast("网络异常，请稍后再试");
                    break;
                // Out of points for the chosen quality: any open sound effect is stopped and the
                // quality is set to the fluent one before playback continues. The order matters
                // because continuePlay2 resumes with whatever quality is set at that moment.
                case NO_POINT:
                    if (PlayerManager.getEffectManager().isEffectOpen()) {
                        PlayerManager.getEffectManager().stopEffect();
                    }
                    MusicQuality currentQuality = QualityUtils.getFluentQuality();
                    PlayController.getInstance().setQuality(currentQuality.ordinal());
                    PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.MAIN_ACT_NO_POINT);
                    ToastUtil.postToast("试听点数已经用完，已为您切换回流畅音质播放");
                    break;
                case PLAYER_ERROR:
                    ToastUtil.postToast(getString(R.string.tips_player_error));
                    break;
                case PLAYER_NOT_CONNECTED:
                    ToastUtil.postToast(getString(R.string.tips_player_not_connected));
                    break;
                case ONLYWIFI:
                    ToastUtil.postToast("当前是仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~");
                    break;
                case NEED_SING_SONG:
                    // Song and album purchases report different values and set different pay
                    // types: 2 and 3 for a song, 3 and 2 for an album.
                    KwCarPlay.reportPayNeeded(PlayerManager.getMusicControl().getCurrentMusic(), 2);
                    KwCarPlay.setPayType(3);
                    ToastUtil.postToast(getString(R.string.tips_need_buy_song));
                    break;
                case NEED_ALBUM:
                    KwCarPlay.reportPayNeeded(PlayerManager.getMusicControl().getCurrentMusic(), 3);
                    KwCarPlay.setPayType(2);
                    DialogUtils.openAlbumPay(MainActivity.getActiveInstance(), null);
                    break;
                case SUCCESS:
                    showPlaySuccessTip();
                    break;
                // The tracked dialog is dismissed, but the tip dialog shown here is not stored in
                // the field, so a later dialog will not dismiss it.
                case VINYL_NEED_LOGIN:
                    DialogHelper.dismiss(dialog);
                    if (null != topActivity) {
                        DialogHelper.showTipDialog(topActivity, getString(R.string.dialog_title),
                                getString(R.string.login_tip_dialog), () -> DialogHelper.showLoginDialog(topActivity));
                    }
                    break;
                case NEED_LOGIN:
                    if (topActivity != null) {
                        LoginLauncher.start(topActivity, 2, null);
                    }
                    break;
                // Radio lists get a counted prompt, and other lists open the VIP page directly.
                // The source string depends on the song: vinyl when musicType is 1, otherwise play
                // or no-audition depending on isTryListen.
                case NEED_VIP:
                    Music music1 = PlayerManager.getMusicControl().getCurrentMusic();
                    KwCarPlay.reportPayNeeded(music1, 1);
                    ListType listType = PlayerManager.getMusicControl().getMusicList().getType();
                    // Trace for radio list 7: the first failure resets the counters because
                    // currentListId differs, stores 0 and shows the download prompt, with the
                    // count at 1. Five distinct songs bring the count to 5. The sixth distinct
                    // song sees 5 and gets the quality dialog instead.
                    if (listType == ListType.LIST_RADIO) {
                        int currentPlayListId = PlayerManager.getMusicControl().getMusicList().getListId();
                        if (currentPlayListId != currentListId) {
                            currentListId = currentPlayListId;
                            vipDialogCount = 0;
                            dialogShowCounts.clear();
                        }

                        // Seeds a new list id with 0, so the read below finds a value and the
                        // download prompt comes first.
                        if (dialogShowCounts.get(currentPlayListId) == null) {
                            dialogShowCounts.put(currentPlayListId, 0);
                        }

                        Integer c = dialogShowCounts.get(currentPlayListId);

                        // 同一电台内最多按下载提示弹出5次，之后改为音质提示
                        if (c == null || c < 0 || c >= 5) {
                            // Quality dialog for a list that has reached the limit. The positive
                            // button opens the VIP page on whichever instance is active at click
                            // time, not necessarily this one.
                            DialogHelper.dismiss(dialog);
                            dialog = DialogHelper.showSimpleWhiteDialog(MainActivity.this, getString(R.string.dialog_title),
                                    getString(R.string.dialog_vip_radio_quality_tips), "立即开通",
                                    "退出此听吧", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                MainActivity mainActivity = MainActivity.getActiveInstance();
                                                if (mainActivity != null) {
                                                    mainActivity.openVipPage("vipcontent_vipsong_play", false);
                                                } else {
                                                    Logger.debug("KwMainActivity", "mainActivity is null");
                                                }
                                            }
                                        }
                                    });
                        } else {
                            // The count rises only when the song differs from the last counted
                            // one, so retries of the same song show the prompt again without using
                            // up the limit.
                            if (!music1.equals(lastMusic)) {
                                lastMusic = music1;
                                vipDialogCount++;
                                dialogShowCounts.put(currentPlayListId, vipDialogCount);
                            }

                            DialogHelper.dismiss(dialog);
                            dialog = DialogHelper.showSimpleWhiteDialog(MainActivity.this, getString(R.string.dialog_title),
                                    getString(R.string.dialog_vip_open_down_music_tips), "立即开通",
                                    "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                MainActivity mainActivity = MainActivity.getActiveInstance();
                                                if (mainActivity != null) {
                                                    mainActivity.openVipPage("vipcontent_vipsong_download", false);
                                                } else {
                                                    Logger.debug("KwMainActivity", "mainActivity is null");
                                                }


                                            }
                                        }
                                    });

                        }
                    } else {
                        // Chooses the VIP page source for songs outside radio lists from the song
                        // itself rather than from the list.
                        String pageType;
                        if (music1.musicType == 1) {
                            pageType = "vipcontent_vinylsection_play";
                        } else {
                            if (!music1.isTryListen()) {
                                pageType = "vipcontent_vipsong_noaudition";
                            } else {
                                pageType = "vipcontent_vipsong_play";
                            }
                        }
                        openVipPage(pageType, false);
                    }
                    break;
                case NEED_SUPER_VIP:
                    // Both VIP cases open a pay page on the active instance, which may be null if
                    // it is finishing.
                    DialogUtils.openPayPage(MainActivity.getActiveInstance(), DialogUtils.PAY_SUPER_VIP, "tonequality_ZP_use", false);
                    break;
                case NEED_TS_VIP:
                    DialogUtils.openPayPage(MainActivity.getActiveInstance(), DialogUtils.PAY_BOOK_VIP, "", false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onMusicChanged(Music music) {
            super.onMusicChanged(music);
        }
    };
    /**
     * A close event finishes only this instance; the full teardown then happens in onDestroy.
     */
    private final CloseListener finishObserver = new CloseCallback() {

        @Override
        public void onClose() {
            finish();
        }
    };
    /**
     * Passes every player state change on to PlayStateReporter unchanged.
     */
    private final PlayStateListener playStateObserver = new PlayStateListener() {

        @Override
        public void onPlayStateChanged(int state, boolean temp, long nowTime, long totalTime, int buffpro) {
            PlayStateReporter.INSTANCE.report(state, temp, nowTime, totalTime, buffpro);
        }
    };
    /**
     * Maps a download result flag to user feedback. Flags -1, -2 and -6 show fixed texts, 0 names
     * the song, and -4, -11 and 105 show the message passed in. Flag -5 opens the VIP page, 104
     * opens the download limit handler, 110 opens the super VIP page and -9 shows a text dialog.
     * Other flags are ignored.
     */
    private DownloadListener downloadObserver = new DownloadListener() {
        @Override
        public void onDownloadResult(Music mu, int flag, String msg) {
            String text = null;
            switch (flag) {
                case -1:
                    ToastUtil.postToast(KwApp.getInstance().getString(R.string.downloading_task_exits));
                    break;
                case -2:
                    ToastUtil.postToast(KwApp.getInstance().getString(R.string.music_exits));
                    break;
                case -6:
                    ToastUtil.postToast(KwApp.getInstance().getString(R.string.yousheng_download_tips));
                    break;
                case 0:
                    // The song is read only for flag 0, so the other flags work even when no song
                    // is passed.
                    text = mu.name;
                    ToastUtil.postToast(text + " " + KwApp.getInstance().getString(R.string.start_downloading));
                    break;
                case -4:
                case -11:
                case 105:
                    ToastUtil.postToast(msg);
                    break;
                case -5:
                    openVipPage("vipcontent_vipsong_download", false);
                    break;
                case 104:
                    MainActivity mainActivity = MainActivity.getActiveInstance();
                    if (mainActivity != null) {
                        AccountManagerKt.appHost.getDownloadLimitHandler().show(mainActivity);
                    }
                    break;
                case 110:
                    DialogUtils.openPayPage(MainActivity.getActiveInstance(), DialogUtils.PAY_SUPER_VIP, "tonequality_ZP_use", false);
                    break;
                case -9:
                    String diglogTitle = KwApp.getInstance().getString(R.string.dialog_title);

                    String message = KwApp.getInstance().getString(R.string.dialog_vip_not_enough);

                    String desc = KwApp.getInstance().getString(R.string.i_know);
                    // Shown without being stored in the tracked dialog field, so later dialogs do
                    // not dismiss it.
                    DialogHelper.showTextDialog(MainActivity.this, diglogTitle, message, desc, null);
                    break;
            }
        }
    };

    private ThemeObserver networkObserver = new ThemeObserver() {

        @Override
        public void onThemeChanged(boolean isDark) {

        }

        @Override
        public void onThemeReset() {

        }
    };
    /**
     * A successful bind shows the result dialog with the data from the event, while a failed bind
     * is only logged.
     */
    private BindObserver bindObserver = new BindObserver() {

        @Override
        public void onBindSuccess(VipDialogData data) {
            Logger.debug("KwMainActivity", "bind step : bind success to show dialog");
            BindResultDialog.INSTANCE.show(data);
        }

        @Override
        public void onBindFailed() {
            Logger.debug("KwMainActivity", "bind step : bind fail");
        }
    };
    /**
     * Only the used-up event acts. It looks up the stored dialog for the user id, which may be
     * null, and opens its web page; a missing record or an empty URL does nothing.
     */
    private final LimitFreeListener freePlayObserver = new LimitFreeListener() {

        @Override
        public void onLimitFreeMusic(Music music) {

        }

        @Override
        public void onLimitFreeShow(String dialogId) {

        }

        @Override
        public void onLimitFreeUsedUp(@Nullable String userId) {
            LimitFreeDialogInfo freePlayDialog = LimitFreeDialogStore.find(userId);
            if (freePlayDialog != null) {
                if (TextUtils.isEmpty(freePlayDialog.getUrl())) {
                    return;
                }
                DialogUtils.openWebPage(MainActivity.this, freePlayDialog.getUrl(), "xianmian_useup", false);
            }
        }
    };
    /**
     * Handles failures and real playback from the chapter player. onPlayFailed covers login and
     * free chapters (pay type 0). onPlayFailedV2 covers paid chapters (any non-zero pay type).
     * onRealPlay shows the paid-play tips.
     */
    private final PlayControlListener playControlObserver = new PlayControlListener() {

        @Override
        public void onPlayFailed(@Nullable cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode error, long code, long position) {
            // The log line dereferences the current chapter, so a current chapter must exist
            // whenever this callback fires.
            ChapterBean chapterBean = PlayerState2.getInstance().getCurrentChapter();
            Logger.debug("kuwlog", "IPlayControlObserver_PlayFailed:" + error +
                    ",chapterBean:" + chapterBean.toString() + ",canplay" + chapterBean.canplay +
                    ",candowbload" + chapterBean.candownload + "mPayType" + chapterBean.mPayType);

            if (error == cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode.USER_NOT_LOGIN) {
                Activity topActivity = ParamCallback.getInstance().getTopActivity();
                if (topActivity != null) {
                    DialogHelper.showLoginDialog(topActivity);
                }

                return;
            }
            // Only chapters with pay type 0 query charge info; other pay types are handled in
            // onPlayFailedV2.
            if (chapterBean.mPayType == 0) {
                BookBean bookBean = PlayerState2.getInstance().getCurrentBook();
                // The book id goes into the bean's timestamp field, and the result comes back
                // asynchronously in the callback below.
                TimestampBean bean = new TimestampBean();
                bean.setTimestamp(bookBean.mBookId);
                ChargeInfoExecutor.execute(bean, new ChargeInfoCallback<BookChargeInfo>() {
                    @Override
                    public void onResult(ChargeInfoResult result, BookChargeInfo entity) {
                        // A null entity does nothing. A VIP book with super VIP support opens the
                        // book VIP pay page with modify set to true; any other book shows the
                        // buy-book toast.
                        if (entity != null) {
                            if (entity.isVIP && PaySwitchManager.getInstance()
                                    .isSupportSVip()) {
                                // 支持svip
                                DialogUtils.openPayPage(
                                        MainActivity.getActiveInstance(), DialogUtils.PAY_BOOK_VIP, "", true);
                            } else {
                                ToastUtil.postToast(getResources()
                                        .getString(R.string.tips_need_buy_book));
                            }
                        }
                    }

                });
            }
        }

        @Override
        public void onRealPlay() {
            super.onRealPlay();
            ChapterBean chapterBean = PlayerState2.getInstance().getCurrentChapter();
            Logger.debug("kuwlog", "IPlayControlObserver_RealPlay:" +
                    ",chapterBean:" + chapterBean.toString() + ",canplay" + chapterBean.canplay +
                    ",candowbload" + chapterBean.candownload + "mPayType" + chapterBean.mPayType);
            // Pay type 2 shows the paid-book tip and leaves adCover as it was last set. Pay type 3
            // shows the super VIP tip only for super VIP users and hides the cover. Either tip
            // starts only if the bar is hidden, with a 5000 ms hide timer.
            if (chapterBean.mPayType == 2) {
                if (adLayout.getVisibility() == View.GONE) {
                    toastText.setText(getResources().getString(R.string.play_book_success_bypay));
                    adLayout.setVisibility(View.VISIBLE);
                    hideAdTask = new HideAdTask();
                    EventBus.getInstance().postDelayed(5000, hideAdTask);
                }

            } else if (chapterBean.mPayType == 3) {
                if (UserManager.isSuperVip()) {
                    if (adLayout.getVisibility() == View.GONE) {
                        adLayout.setVisibility(View.VISIBLE);
                        adCover.setVisibility(View.GONE);
                        toastText.setText(getResources().getString(R.string.play_book_success_bysvip));
                        hideAdTask = new HideAdTask();
                        EventBus.getInstance().postDelayed(5000, hideAdTask);
                    }

                }
            }
        }

        @Override
        public void onPlayFailedV2(cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode error, boolean automatic, long code, long position) {
            ChapterBean chapterBean = PlayerState2.getInstance().getCurrentChapter();
            Logger.debug("kuwlog", "IPlayControlObserver_PlayFailedV2:" + error +
                    ",chapterBean:" + chapterBean.toString() + ",canplay" + chapterBean.canplay +
                    ",candowbload" + chapterBean.candownload + "mPayType" + chapterBean.mPayType);
            // A user who is not logged in is handled by onPlayFailed, which shows the login
            // dialog, so this callback stays silent for that code.
            if (error == cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode.USER_NOT_LOGIN) {
                return;
            }
            // Free chapters (pay type 0) and failures marked automatic produce no toast here. Only
            // a failure on a paid chapter that was not automatic reaches the switch.
            if (chapterBean.mPayType != 0) {
                if (automatic) {
                    return;
                }

                switch (error) {
                    case NO_SPACE:
                        ToastUtil.postToast(getString(R.string.no_space_tip));
                        break;

                    case DECODE_FAILE:
                        ToastUtil.postToast("播放器错误，解码错误，请稍后重试");
                        break;
                    case FILENOTEXIST:
                        ToastUtil.postToast("本地文件不存在");
                        break;
                    case IO_ERROR:
                        ToastUtil.postToast("资源无法缓冲至本地，请检查本地读写权限设置");
                        break;
                    case NETWORK_ERROR_ANTISTEALING:
                        ToastUtil.postToast("服务器忙,资源连接失败，请稍后重试");
                        break;
                    case NETWORK_ERROR_DOWNERR:
                        ToastUtil.postToast("下载网络错误，请稍后重试");
                        break;
                    case NETWORK_ERROR_OOT_BUFFER:
                        ToastUtil.postToast("播放缓存超时");
                        break;
                    case NETWORK_ERROR_OOT_START:
                        if (NetworkUtils.isNetworkAvailable()) {
                            ToastUtil.postToast("播放超时");
                        } else {
                            ToastUtil.postToast("网络异常，请稍后重试");
                        }
                        break;
                    case NO_SDCARD:
                        ToastUtil.postToast("资源无法缓冲至本地，请检查sd卡");
                        break;
                    case OTHERDOWNERR:
                        ToastUtil.postToast("未知下载错误");
                        break;
                    case NO_DECODER:
                        ToastUtil.postToast("播放器错误，无法解码，请稍后重试");
                        break;
                    case UNKNOWN:
                        ToastUtil.postToast("未知错误，请稍后重试");
                        break;
                    case NO_NETWORK:
                        ToastUtil.postToast("网络异常，请稍后再试");
                        break;
                    case ONLYWIFI:
                        ToastUtil.postToast("当前是仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~");
                        break;
                    case DOWNWHENPLAY:
                        ToastUtil.postToast("没有网络，且没有播放缓存");
                        break;
                    case NO_HTTP_URL:
                        ToastUtil.postToast("获取文件url为空，请稍后重试");
                        break;
                    case NOCOPYRIGHT:
                        ToastUtil.postToast(getString(R.string.nocopyright));
                        break;
                    case PLAYER_ERROR:
                        ToastUtil.postToast(getString(R.string.tips_player_error));
                        break;
                    case PLAYER_NOT_CONNECTED:
                        ToastUtil.postToast(getString(R.string.tips_player_not_connected));
                        break;
                    // Codes without their own text show the raw enum constant name as the toast.
                    default:
                        ToastUtil.postToast(error.name());
                        break;
                }
            }
        }

    };


    /**
     * Opens the pay page on whichever instance getActiveInstance returns rather than on this,
     * passing null through when that instance is finishing.
     */
    public void openPageByType(int type, String source, boolean modify) {
        MainActivity top = getActiveInstance();
        DialogUtils.openPayPage(top, type, source, modify);
    }

    /**
     * Type 0 is the page kind used for every VIP prompt in this class.
     */
    public void openVipPage(String source, boolean modify) {
        openPageByType(0, source, modify);
    }

    /**
     * Of all download task events, only a Failed task whose error is LIMIT_SPACE does anything. It
     * opens the host's download limit handler on the active instance, if there is one.
     */
    private ChapterObserver downloadStateObserver = new ChapterObserver() {
        @Override
        public void onTasksLoaded(List<DownloadTask> downloadTasks) {
        }

        @Override
        public void onTaskAdded(DownloadTask downloadTask) {

        }

        @Override
        public void onTaskStateChanged(DownloadTask downloadTask) {
            if (downloadTask == null) {
                return;
            }

            if (DownloadState.Failed == downloadTask.state) {
                Object reason = downloadTask.error;
                if (reason != null) {
                    if (reason instanceof DownloadDelegate.ErrorCode) {
                        if (reason == DownloadDelegate.ErrorCode.LIMIT_SPACE) {
                            MainActivity mainActivity = MainActivity.getActiveInstance();
                            if (mainActivity != null) {
                                AccountManagerKt.appHost.getDownloadLimitHandler().show(mainActivity);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onChapterError(ChapterBean chapterBean, int i, String s) {

        }

        @Override
        public void onTaskRemoved(DownloadTask downloadTask) {

        }
    };

    /**
     * A web URL takes priority over an image. Each extra is removed once used, so a resume with
     * the same held intent does not repeat it. With both extras set, the first resume opens the
     * web page only. The image then shows on a later resume if the non-car path kept the intent.
     */
    private void handleAdIntent() {
        if (pendingIntent == null) {
            return;
        }

        String extraWebUrl = pendingIntent.getStringExtra("web_url");
        String extraImgUrl = pendingIntent.getStringExtra("img_url");

        if (TextUtils.isEmpty(extraWebUrl)) {
            if (!TextUtils.isEmpty(extraImgUrl)) {
                DialogHelper.showImageAd(this, extraImgUrl);
                pendingIntent.removeExtra("img_url");
            } else {
                Logger.debug("KwMainActivity", " kw Ad no show dialog");
            }
        } else {
            openAdUrl(extraWebUrl);
            pendingIntent.removeExtra("web_url");
        }
    }

    /**
     * GONE also gives up the control's layout space.
     */
    public void setAdVisible(boolean visible) {
        if (adView != null) {
            adView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * INVISIBLE hides the control but keeps its space, unlike setAdVisible.
     */
    public void setAdViewVisibleState(boolean visible) {
        if (adView != null) {
            int v = visible ? View.VISIBLE : View.INVISIBLE;
            adView.setVisibility(v);
        }
    }

    public void openAdUrl(String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }

        // FLAG_ACTIVITY_NEW_TASK starts the ad screen in a new task, and the URL goes in the url
        // extra. openFlag is set to 1 after startActivity returns.
        Intent intent = new Intent(this, AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", webUrl);
        intent.putExtra("KEY_TENCENT_AD", true);
        startActivity(intent);
        AdStatus.openFlag = 1;
    }

    // 只执行一次：满足条件时弹出绑定提示
    private class BindDialogTask extends EventBus.Task {

        @Override
        public void call() {
            // The posted run after 60000 ms reaches this check, and returns here if the first run
            // already handled the bind.
            if (bindDialogShown) {
                Logger.debug("KwMainActivity", "hasShowBindDialog:" + bindDialogShown);
                return;
            }
            // The flag is set only when a bind is needed, so the run posted again after 60000 ms
            // checks again when no bind was needed the first time.
            if (UserSession.needBind()) {
                // The flag is set before any UI is shown, so the bind happens once per instance
                // even if showing the dialog fails.
                bindDialogShown = true;
                DialogHelper.dismiss(dialog);
                // A logged-in user starts the bind directly; a user who is not logged in gets the
                // bind VIP dialog.
                if (UserManager.isLogin()) {
                    Logger.debug("KwMainActivity", "bind step : to bind from main");
                    UserSession.startBind();
                } else {
                    DialogHelper.showBindVipDialog(0);
                }

            }
        }
    }

    /**
     * Only the control's enabled state changes, not its visibility; the host is told on every
     * call, even without adView.
     */
    public void setAdBarShown(boolean show) {
        if (adView != null) {
            adView.setEnabled(show);
        }

        AppHost appHost = AccountManagerKt.appHost;
        appHost.getActivityLifecycle().onAdBarShown(this, show);
    }

    /**
     * The callback is stored in a field so the request has a live reference; onDestroy drops it.
     */
    private void requestPendantAd() {
        if (needPendantAd) {
            pendantAdCallback = new PendantAdCallback();
            PendantAdFetcher.fetch(pendantAdCallback);
            needPendantAd = false;
        }
    }

    /**
     * Static, so a pending fetch holds no reference to the activity. It only logs the result, and
     * success requires a non-empty list.
     */
    private static class PendantAdCallback implements DataCallback<List<PendantAdInfo>> {

        @Override
        public void onResult(DataResult<List<PendantAdInfo>> result) {
            if (result.isSuccess() && result.getData() != null
                    && result.getData().size() > 0) {
                Logger.debug("KwMainActivity", " fetchPendantAdInfo success");
            } else {
                Logger.debug("KwMainActivity", " fetchPendantAdInfo failed error:" + result.getMessage());
            }
        }
    }

    /**
     * Static forwarder that passes every dispatched event model to EventReporter without holding
     * the activity.
     */
    private static class EventCallback implements EventHandler {

        @Override
        public void handle(@NonNull EventModel eventModel) {
            EventReporter.report(eventModel);
        }
    }
}
