/*
 * Defines the host hooks that the app calls at fixed points such as startup, navigation, dialogs,
 * popups, playback and settings, and supplies a default for each one. A host implementation
 * overrides only the hooks it needs. The defaults fall into a few kinds: fixed flags and numbers,
 * getters that return the shared instance of a provider, hooks that do nothing, and hooks that run
 * a given action at once. The interface holds no state of its own, so every default either
 * computes a fresh value or reads a singleton. getChannel and getVersionName both read from
 * getAboutInfo, so overriding that one hook changes both of them.
 */
package app.host

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.recyclerview.widget.RecyclerView

import app.about.AboutInfo
import app.data.UserConfig
import app.cache.CacheManagerImpl
import app.changting.ChangTingEvent
import app.config.ConfigMode
import app.effect.AudioEffectHelper
import app.effect.impl.AudioEffectHelperImpl
import app.event.EventDispatcher
import app.net.Urls
import app.playback.PlayController
import player.PlayerManager
import app.playcontrol.PlayViewControl
import app.ui.adapter.QualityItem
import app.upgrade.UpgradeChecker
import app.web.WebHost
import sdk.LogReporter

import cn.zenrevik.autosdk.AutoSdkAidlImpl
import cn.zenrevik.autosdk.IAutoSdkAidlInterface
import cn.zenrevik.base.BaseKuwoApp
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.config.ContinuePlayFrom
import cn.zenrevik.base.uilib.KwLoadingView
import cn.zenrevik.base.uilib.KwPopupWindow
import cn.zenrevik.base.uilib.PlayProgressBar
import cn.zenrevik.base.uilib.kwnavigation.KwFragmentNavigator
import cn.zenrevik.base.util.DialogUtils
import app.playback.ToastUtil
import cn.zenrevik.changtingkit.KwChangTingApp
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity
import cn.zenrevik.kwmusiccar.ui.WebPayActivity
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment
import cn.zenrevik.kwmusiccar.ui.relax.RelaxSubFragment
import cn.zenrevik.kwmusiccar.util.AppSettingPrefs
import cn.zenrevik.kwmusiccar.util.DayNightType
import cn.zenrevik.kwmusiccarxsd.R
import cn.zenrevik.mod.playcontrol.VerticalPlayController
import cn.zenrevik.mod.prefetch.HttpPrefetchViewModel

import com.zenrevik.h5.KwWebHelper
import com.zenrevik.h5.KwWebView

import java.util.HashMap

import app.provider.AdManager
import app.provider.AppConfig
import cache.CacheManager
import app.provider.DownloadManager
import app.provider.FeatureFlags
import app.provider.HostResolver
import app.provider.ItemClickListener
import app.provider.LyricsProvider
import app.provider.NavigationHelper
import app.provider.ParamCallback
import app.provider.PlaybackHelper
import app.provider.PlayerConfig
import app.provider.PlayStateView
import app.provider.PrefetchCache
import app.provider.SettingsProvider
import app.provider.ShareService
import app.provider.ThemeProvider

/**
 * Host hooks with default implementations.
 */
interface AppHost {
    /**
     * Every user counts as non-VIP unless a host overrides this.
     */
    fun isVipUser(): Boolean = false

    fun startHttpPrefetch() {
        // The ViewModel is scoped to the application instance as its store, so repeated calls get
        // the same HttpPrefetchViewModel, and its prefetch lives as long as that store.
        val viewModel =
            ViewModelProvider(KwApp.getInstance()).get(HttpPrefetchViewModel::class.java)
        viewModel.startPrefetch()
    }

    /**
     * Returns true for every view and position, including a null view.
     */
    fun interceptListKey(view: RecyclerView?, position: Int): Boolean = true

    fun onContinuePlayFrom(playFrom: ContinuePlayFrom) {
        // Hands the source of the resume straight to the PlayController singleton, which continues
        // the current track.
        PlayController.getInstance().continuePlayCurrent(playFrom)
    }

    fun onQualityListReady(curMusic: Music?, qualityList: List<QualityItem>) {
    }

    fun isAutoPlayEnabled(): Boolean = true

    fun isMiniPlayerVisible(): Boolean = false

    /**
     * The default never waits for anything: it runs the action on the caller's thread and reports
     * true, even when the action is null.
     */
    fun runIfPlayerReady(runnable: Runnable?): Boolean {
        runnable?.run()
        return true
    }

    fun getHostResolver(): HostResolver = HostResolver.getInstance()

    fun onMiniPlayerClick(view: View?) {
    }

    fun isFullScreen(): Boolean = false

    fun getAdManager(): AdManager? = null

    fun getTextColor(): Int = Color.BLACK

    fun isLandscapeOnly(): Boolean = false

    fun isKeepScreenOn(): Boolean = false

    /**
     * ConfigMode is checked on each call, so the result can change between calls; callers must
     * handle null when the mode is off.
     */
    fun createAudioEffectHelper(context: Context): AudioEffectHelper? =
        if (ConfigMode.isEnabled()) AudioEffectHelperImpl(context) else null

    /**
     * The default takes the user back to home through DialogUtils rather than building a dialog
     * itself.
     */
    fun showDialog(context: Context) {
        DialogUtils.backToHome(context)
    }

    fun getUpgradeChecker(): UpgradeChecker? = null

    /**
     * With reset true the player is not touched and 0 comes back; otherwise the position is read
     * live from PlayerManager's music control.
     */
    fun getCurrentPosition(reset: Boolean): Int =
        if (reset) 0 else PlayerManager.getMusicControl().currentPos

    fun shouldHandleIntent(intent: Intent?): Boolean = true

    fun onDialogShow(dialog: Dialog) {
    }

    fun getLyricsProvider(): LyricsProvider = LyricsProvider.getInstance()

    fun shouldInterceptBack(frag: BaseKuwoFragment, position: Int): Boolean = false

    /**
     * The next page is started first and the welcome activity is then finished, so it does not
     * stay on the back stack behind that page.
     */
    fun navigateFromWelcome(welcomeActivity: WelcomeActivity, nextPageIntent: Intent) {
        welcomeActivity.startActivity(nextPageIntent)
        welcomeActivity.finish()
    }

    /**
     * 10 * 1024 * 1024 evaluates to 10485760.
     */
    fun getCacheSize(): Int = 10 * 1024 * 1024

    fun getCustomScale(): Float? = null

    /**
     * Works the same as runIfPlayerReady: the action runs at once and the result is always true.
     */
    fun runAfterLogin(runnable: Runnable?): Boolean {
        runnable?.run()
        return true
    }

    fun onDialogDismiss(dialog: Dialog) {
    }

    /**
     * Runs the action synchronously, right away, instead of waiting for a resume.
     */
    fun runOnResume(action: Runnable) {
        action.run()
    }

    fun onDialogCancel(dialog: Dialog) {
    }

    /**
     * A null text is dropped without a toast, but an empty string is still posted.
     */
    fun showToast(text: String?) {
        if (text == null) return
        ToastUtil.postToast(text)
    }

    fun onRecyclerViewSetup(view: RecyclerView?, position: Int) {
    }

    fun getDownloadManager(): DownloadManager = DownloadManager.getInstance()

    fun isDebugMode(): Boolean = false

    fun onDialogCreate(dialog: Dialog) {
    }

    /**
     * The path carries no scheme, so the full address depends on what Urls.getScheme() returns at
     * call time.
     */
    fun getServiceAgreementUrl(): String =
        Urls.getScheme() + "m.musicapp.example/static/page/newuser/server.html"

    fun getDialogPadding(dialog: Dialog): IntArray? = null

    fun onLowMemory() {
    }

    fun onTextStyleChanged(textView: TextView?, position: Int) {
    }

    fun getItemClickListener(): ItemClickListener = ItemClickListener.getInstance()

    fun onNavigate(
        destination: KwFragmentNavigator.Destination,
        bundle: Bundle?,
        options: NavOptions?,
        extras: Navigator.Extras?,
        fragment: Fragment
    ) {
    }

    fun getFeatureFlags(): FeatureFlags = FeatureFlags.getInstance()

    fun getPlayerConfig(): PlayerConfig = PlayerConfig.getInstance()

    fun getShareService(): ShareService? = null

    fun getAppConfig(): AppConfig = AppConfig.getInstance()

    fun applyWindowStyle(activity: Activity) {
        // Only these three activity types are changed; the window background is cleared and a
        // theme without a background is applied, and every other activity keeps its own theme.
        if (activity is MainActivity || activity is TranslucentWebPayActivity || activity is WebPayActivity) {
            activity.window.setBackgroundDrawable(null)
            activity.setTheme(R.style.Theme_KwmusicCar_V60_NO_BACKGROUND)
        }
    }

    fun getFragmentLifecycleCallbacks(): FragmentManager.FragmentLifecycleCallbacks? = null

    /**
     * A new AboutInfo is built on every call, and getChannel and getVersionName go through this
     * method, so a host that overrides it changes both of them.
     */
    fun getAboutInfo(): AboutInfo = AboutInfo.Builder()
        .setChannel("C_APK_guanwang")
        .setDebug(false)
        .setVersionName("7.3.9.23")
        .setBuildDate("2026-02-06")
        .build()

    fun getThemeProvider(): ThemeProvider = ThemeProvider.getInstance()

    /**
     * The color value is looked up in AppSettingPrefs, keyed by the value of the current
     * DayNightType, so it follows each switch between day and night.
     */
    fun getDayNightColor(): Int = AppSettingPrefs.valueFor(DayNightType.current().value)

    fun isShowNavigationHandle(): Boolean = true

    fun isShowHomeSearchBtn(): Boolean = true

    fun showPopupAtPoint(popupWindow: PopupWindow, point: Point?, view: View?) {
    }

    fun shouldOverrideActivityStart(activity: Activity, intent: Intent?): Boolean = false

    fun isCustomTheme(): Boolean = false

    fun onPopupDismiss(popupWindow: PopupWindow) {
    }

    /**
     * The same fixed 96 is returned on every call.
     */
    fun getItemSize(): Int = 96

    fun createChangTingApp(application: BaseKuwoApp): KwChangTingApp {
        // The event is posted before the app object is constructed, so listeners receive it before
        // this method returns the new instance.
        EventDispatcher.getInstance().post(ChangTingEvent())
        return KwChangTingApp(application)
    }

    fun createLoadingView(context: Context): KwLoadingView? = null

    fun resolveLayoutSize(size: Int, parentSize: Int): Int {
        // Non-positive sizes fall back to wrap_content
        if (size <= 0) {
            // For example, resolveLayoutSize(-1, 500) gives WRAP_CONTENT, not MATCH_PARENT, so
            // negative layout constants passed in are rewritten as well.
            return ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return size
    }

    fun onFragmentVisibilityChanged(fragment: Fragment, isVisible: Boolean) {
    }

    fun getSafeAreaInsets(): Rect? = null

    fun updatePlayPauseIcon(
        isLoading: Boolean,
        tvPlayPauseSmall: TextView,
        loadingDrawableSmall: Drawable
    ) {
    }

    fun isHideStatusBar(): Boolean = false

    fun getMaxLines(): Int = -1

    /**
     * Each call creates a new binder, so a caller that needs a single binder must keep the one it
     * gets.
     */
    fun createAutoSdkBinder(): IAutoSdkAidlInterface.Stub = AutoSdkAidlImpl()

    fun isShowPropaganda(): Boolean = true

    fun isShowBackButton(): Boolean = true

    fun getPlayStateView(): PlayStateView = PlayStateView.getInstance()

    fun isShowLoginEntry(): Boolean = true

    fun getParamCallback(): ParamCallback = ParamCallback.getInstance()

    fun onAppCreated(app: Application) {
    }

    fun getCacheManager(): CacheManager = CacheManagerImpl.getInstance()

    fun onAppExit() {
    }

    fun getSettingsProvider(): SettingsProvider = SettingsProvider.getInstance()

    fun getSelectedIndex(): Int = -1

    fun getExtraPadding(): Int = 0

    fun onMainActivityCreated(activity: MainActivity) {
    }

    /**
     * A new vertical controller is built for each MainActivity that asks for one.
     */
    fun createPlayControlHelper(mainActivity: MainActivity): PlayViewControl =
        VerticalPlayController(mainActivity)

    fun getPlaybackHelper(): PlaybackHelper = PlaybackHelper.getInstance()

    fun isShowVipEntry(): Boolean = true

    fun getPrefetchCache(): PrefetchCache = PrefetchCache.getInstance()

    fun shouldHandleRelaxBack(relaxSubFragment: RelaxSubFragment): Boolean = false

    fun getAudioAttributes(): AudioAttributes {
        // Builds a fresh set of attributes on each call, marking playback as media usage with
        // music content.
        return AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()
    }

    fun isShowUserCenter(): Boolean = true

    fun getPrivacyPolicyUrl(): String =
        Urls.getScheme() + "m.musicapp.example/static/page/newuser/secret.html"

    fun createWebHelper(webHost: WebHost, webView: KwWebView): KwWebHelper? = null

    fun isSupportLyrics(): Boolean = true

    /** Settings entries and their display flags. */
    fun getSettingVisibility(): HashMap<String, Int> {
        // A new map is built on each call, so a caller may change it without affecting others. All
        // seven keys map to 0, and lookups must use these exact spellings.
        val map = HashMap<String, Int>()
        map["SETTING_RECOMMEND_OPEN_SHOW"] = 0
        map["SETTING_SHOW_STATEBAR_SHOW"] = 0
        map["SETTING_LISTEN_SAVE_SHOW"] = 0
        map["SETTING_AUTOPALY_LAUNCH_SHOW"] = 0
        map["SETTING_BOOT_LAUNCH_SHOW"] = 0
        map["SETTING_DESKTOP_LYRICS_SHOW"] = 0
        map["SETTING_ECONOMY_DATA_SHOW"] = 0
        return map
    }

    fun getFocusAudioAttributes(): AudioAttributes? = null

    fun getNavigationHelper(): NavigationHelper = NavigationHelper.getInstance()

    fun showPopup(
        displayWindow: KwPopupWindow,
        anchorView: View?,
        gravity: Int,
        x: Float,
        y: Int
    ) {
        // A null anchor means nothing is shown and no error is raised; otherwise the position is
        // passed through unchanged.
        if (anchorView == null) return
        displayWindow.showAt(anchorView, gravity, x, y)
    }

    fun onDialogAttached(dialog: Dialog) {
    }

    fun attachActivity(activity: Activity) {
    }

    /**
     * Lets the host take an intent the main activity received; true means the host handled it.
     */
    fun handleIntent(activity: Activity, intent: Intent?): Boolean = false

    fun getUserConfig(): UserConfig = UserConfig.getInstance()

    fun getLogReporter(): LogReporter = LogReporter.getInstance()

    /**
     * What happens when a download is refused for the download limit: a toast says so.
     */
    fun getDownloadLimitHandler(): DownloadLimitHandler =
        DownloadLimitHandler { ToastUtil.postToast(KwApp.getInstance().getString(R.string.download_limit_tips)) }

    fun onNetworkChanged() {
    }

    fun isCarMode(): Boolean = false

    /**
     * Reads the channel from a freshly built AboutInfo on each call.
     */
    fun getChannel(): String = getAboutInfo().channel

    /**
     * Like getChannel, the version comes from getAboutInfo, so the two always agree with that
     * hook.
     */
    fun getVersionName(): String = getAboutInfo().versionName

    fun keepsEditTextFocus(): Boolean = false

    /**
     * Lets the host see an activity's touches; the default hands each one to the activity.
     */
    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent, superDispatch: (MotionEvent) -> Boolean): Boolean =
        superDispatch(ev)

    /**
     * A result of 0 or more stands in for the system's answer to an audio focus request; -1 asks
     * the system.
     */
    fun getPresetAudioFocusResult(): Int = -1

    /**
     * Returns true on every call.
     */
    fun acceptsDelayedFocusGain(): Boolean = true

    fun clearUserInfo() {
    }

    fun isIgnoreApplicationLaunch(): Boolean = false

    /**
     * Each call returns a new anonymous object that keeps all of ActivityLifecycle's default
     * members.
     */
    fun getActivityLifecycle(): ActivityLifecycle = object : ActivityLifecycle {}

    /**
     * Car-specific styling of the player page for the deep or shallow look.
     */
    fun applyDeepMode(fragment: Fragment, isDeep: Boolean) {
    }

    /**
     * A tap on the player page's cover.
     */
    fun onCoverClick(fragment: Fragment) {
    }

    /**
     * The car's own play/pause background on the player page, 0 for the bundled one.
     */
    fun getPlayIconRes(isDeep: Boolean): Int = 0

    /**
     * Car-specific styling of the player page's seek bar.
     */
    fun styleSeekBar(seekBar: PlayProgressBar) {
    }

    /**
     * How the player page's seek bar shows its thumb.
     */
    fun getSeekBarThumbMode(): Int = PlayProgressBar.THUMB_MODE_ALWAYS

    /**
     * Space kept free beside the spectrum popup, in pixels.
     */
    fun getPopupMargin(): Int = 0

    /**
     * Styles the play card's loading spinner and play/pause text for the look.
     */
    fun applyLoadingStyle(isDeep: Boolean, playPauseText: TextView, loadingDrawable: Drawable) {
    }
}
