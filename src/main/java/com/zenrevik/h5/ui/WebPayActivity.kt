/*
 * Hosts a payment and VIP web page inside a KwWebView and links it to the app's login, VIP, pay
 * and theme events. onCreate reads the launch Intent into URL and layout fields, attaches the
 * event observers, then initView configures the web view and creates the PlayStateView bridge
 * through which native code calls into the page and the page calls back. Load requests go through
 * loadUrl or loadPage, which add the layout query parameters before loading. WebPageClient times
 * each load and reports the events to KeyValueStore as pipe-separated strings. onDestroy detaches
 * the observers and tears down the bridge and web view in that order.
 */
package com.zenrevik.h5.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import logging.Logger
import stats.SpUtil
import pay.PayCallback
import pay.PayCallbackAdapter
import player.PlayerManager
import cn.zenrevik.application.App
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.bean.VipUserInfo
import cn.zenrevik.base.log.LogDef
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog
import cn.zenrevik.base.util.AppFlags
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.NetworkUtils
import cn.zenrevik.base.util.NumberUtils
import cn.zenrevik.base.util.StatusBarHelper
import cn.zenrevik.base.util.TextUtil
import cn.zenrevik.base.utils.X5WebManager
import cn.zenrevik.kwmusiccarxsd.R
import com.zenrevik.h5.BaseWebActivity
import com.zenrevik.h5.JsBridge
import com.zenrevik.h5.KwWebView
import com.zenrevik.h5.PlayStateView
import com.zenrevik.h5.LoadObserver
import com.zenrevik.h5.JsCallback
import com.zenrevik.h5.PageCallback
import com.zenrevik.h5.ScriptResultCallback
import com.zenrevik.h5.WebResourceRequestCompat
import com.zenrevik.h5.WebResourceResponseCompat
import com.zenrevik.h5.SslErrorCompat
import com.zenrevik.h5.SslErrorHandlerCompat
import webclient.KwWebViewClient
import de.WebHelper
import gb.ConfigHolder
import webcheck.WebViewChecker
import java.lang.ref.SoftReference
import java.util.regex.Pattern
import kotlin.NotImplementedError
import event.EventBus
import event.EventBus.Task
import event.EventType
import event.WebEventType
import adapter.VipInfoObserver
import logging.KeyValueStore
import observer.BindObserver
import observer.ModeEvent
import theme.ThemeManager
import vip.VipDialogData
import m3.LoginListener
import org.json.JSONObject
import user.UserManager

/**
 * Subclasses customise it through the open hooks and overrides (layout id, paddings, loading view,
 * URL interception), while onCreate itself is final so its setup order cannot be changed.
 */
open class WebPayActivity : BaseWebActivity(), LoadObserver, PageCallback, JsCallback {

    /**
     * Default title, replaced in onCreate when the Intent carries key_title.
     */
    @JvmField
    var title: String? = "车载VIP"

    /**
     * Built and configured in initView; every access is null-checked because onDestroy clears it.
     */
    var webView: KwWebView? = null
    private var titleView: TextView? = null
    private var loadingView: View? = null
    private var backView: View? = null
    /**
     * Created in initView only after the web view is found, so anything called earlier sees null
     * and does nothing.
     */
    var jsBridge: PlayStateView? = null
        private set

    /**
     * URL used by loadUrl whenever the web view has no current URL; loadPageUrl overwrites it with
     * each page it opens.
     */
    private var lastUrl: String? = ""
    /**
     * The launch URL after parameter appending and conversion; parseUrl and both report methods
     * read it.
     */
    private var originalUrl: String? = null
    private var kwFlag: String? = null
    private var pageId: String? = null
    private var fromSrc: String? = null
    /**
     * Passed to the bridge and to the pay-success report; when the Intent has none, onCreate fills
     * it from ConfigHolder before initView runs.
     */
    var pagePath: String? = null
        private set
    /**
     * Any value other than 0 hides the back button in initView.
     */
    private var type: Int = 0
    private var showQuestion: Boolean = false
    private var cancelLoading: Boolean = true
    /**
     * Given to the bridge in initView; a mismatch with AppFlags.shouldUseH5Back only produces a
     * warning log.
     */
    private var useH5Back: Boolean = true

    private var fullScreen: Boolean = false
    private var immersive: Boolean = false
    private var statusBarHelper: StatusBarHelper? = null

    /** 外部传入的布局参数 */
    private var topPadding: Double = -1.0
    /**
     * Each layout value stays -1.0 unless the Intent supplies it, and the -1.0 is passed to the
     * page as is.
     */
    private var bottomPadding: Double = -1.0
    private var leftPadding: Double = -1.0
    private var rightPadding: Double = -1.0
    private var dpr: Double = -1.0
    private var fontScale: Double = -1.0

    /**
     * Set when loadUrl starts, so initTime can measure the gap until the page-start callback.
     */
    var startTime: Long = 0
        private set
    /**
     * Zero means the current load has already been reported; reportH5Start checks it and resets
     * it.
     */
    var pageStartTime: Long = 0
    /**
     * Example: startTime 1000 and page start at 1250 give initTime 250 ms.
     */
    var initTime: Long = 0
    /**
     * Time between onPageStarted and onPageFinished; it becomes the FMP_TIME of the start report.
     */
    var loadDuration: Long = 0
    var finishTime: Long = 0

    companion object {
        /**
         * A SoftReference lets the static handle refer to the activity without keeping it strongly
         * reachable, so activity may return null even while an instance exists.
         */
        var instanceRef: SoftReference<WebPayActivity> = SoftReference(null)
        val tag: String = "KwWebPayActivity"

        @JvmStatic
        val activity: WebPayActivity?
            get() = instanceRef.get()

        fun setActivity(act: WebPayActivity?) {
            instanceRef = SoftReference(act)
        }
    }

    protected open fun onBeforeCreate(savedInstanceState: Bundle?) {
    }

    protected open fun onAfterInit(savedInstanceState: Bundle?) {
    }

    protected open fun onCreateFinished(savedInstanceState: Bundle?) {
    }

    /**
     * Order matters: the bridge exists only after initView, so setJsCallback(this) must follow it,
     * and pagePath must be resolved before initView hands it to the bridge.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        onBeforeCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        // When no WebView is available the activity finishes before any view, observer or bridge
        // is set up.
        if (!WebViewChecker.isWebViewAvailable()) {
            finish()
            return
        }
        statusBarHelper = StatusBarHelper(this)
        setContentView(getLayoutId())
        // Published before the Intent is read so static callers can reach the instance during the
        // rest of setup.
        setActivity(this)
        intent?.let {
            // appendParams adds the night-mode and lite flags first, then WebHelper converts the
            // result; both later loads and the reports use this form.
            lastUrl = appendParams(it.getStringExtra("key_url"))
            lastUrl = WebHelper.convertUrl(lastUrl)
            originalUrl = lastUrl
            type = it.getIntExtra("type", 0)
            // An Intent value of 0, or a missing value, sets cancelLoading to true.
            cancelLoading = it.getIntExtra("useH5CancelLoading", 0) == 0
            title = it.getStringExtra("key_title") ?: title
            useH5Back = it.getBooleanExtra("key_show_h5_back", true)
            showQuestion = it.getBooleanExtra("key_show_quesytion", false)
            pagePath = it.getStringExtra("key_page_path")
            fullScreen = it.getBooleanExtra("isFullScreen", false)
            immersive = it.getBooleanExtra("isImmer", false)
            topPadding = it.getDoubleExtra("topPadding", -1.0)
            bottomPadding = it.getDoubleExtra("bottomPadding", -1.0)
            leftPadding = it.getDoubleExtra("leftPadding", -1.0)
            rightPadding = it.getDoubleExtra("rightPadding", -1.0)
            dpr = it.getDoubleExtra("dpr", -1.0)
            fontScale = it.getDoubleExtra("fts", -1.0)
            // statusBarHelper was created just above; without it the full-screen flags would have
            // no effect.
            applyScreenStatus(fullScreen, immersive)
        }
        // Parsing comes before the webview_init report so that report already carries kwflag,
        // fromsrc and the page id.
        originalUrl?.let {
            Logger.error(tag, "parseUrl it:$it")
            parseUrl(it)
        }
        reportH5Events("webview_init", 0, null)
        if (TextUtils.isEmpty(pagePath)) {
            pagePath = ConfigHolder.getInstance().getPagePath()
        }
        // These observers call jsBridge with null checks, so events that arrive before initView
        // creates the bridge are dropped.
        EventBus.getInstance().attach(EventType.USER_INFO, userObserver)
        EventBus.getInstance().attach(EventType.BIND, bindObserver)
        EventBus.getInstance().attach(EventType.PAY, payListener)
        EventBus.getInstance().attach(WebEventType.DEEP_MODE, deepModeListener)
        EventBus.getInstance().attach(EventType.VIP, vipObserver)
        initView()
        onAfterInit(savedInstanceState)
        setJsCallback(this)
        onCreateFinished(savedInstanceState)
    }

    /**
     * Observers are detached before the bridge is released so no event reaches a released bridge.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().detach(EventType.VIP, vipObserver)
        EventBus.getInstance().detach(EventType.USER_INFO, userObserver)
        EventBus.getInstance().detach(EventType.BIND, bindObserver)
        EventBus.getInstance().detach(EventType.PAY, payListener)
        EventBus.getInstance().detach(WebEventType.DEEP_MODE, deepModeListener)
        loadingView = null
        // Only clears the static handle if it still points here, so destroying an old instance
        // does not hide a newer one that has already registered.
        if (instanceRef.get() === this) {
            setActivity(null)
        }
        reportH5Events("webview_exit", 0, null)
        // The bridge is released and unhooked from its callback, observer and window before the
        // web view itself is destroyed.
        jsBridge?.let {
            it.setOnJsCallback(null)
            it.release()
            it.setLoadObserver(null)
            it.setWebWindow(null)
        }
        jsBridge = null
        webView?.let {
            try {
                it.setLayerType(View.LAYER_TYPE_NONE, null)
            } catch (e: Throwable) {
            }
            it.removeAllViews()
            it.destroy()
        }
        webView = null
    }

    /**
     * The page is notified through the bridge first; the web view's own onPause is then looked up
     * by reflection, so a missing method is only logged.
     */
    override fun onPause() {
        super.onPause()
        jsBridge?.nativeCallJavascript("webPause", "")
        try {
            webView?.javaClass?.getMethod("onPause")?.invoke(webView)
        } catch (e: Exception) {
            Logger.error(tag, " m:onPause ${e.message}")
        }
    }

    override fun onResume() {
        super.onResume()
        jsBridge?.nativeCallJavascript("webResume", "")
        try {
            webView?.javaClass?.getMethod("onResume")?.invoke(webView)
        } catch (e: Exception) {
            Logger.error(tag, " m:onResume ${e.message}")
        }
    }

    /**
     * The reload is posted as an EventBus task instead of running inside the callback.
     */
    override fun onVipRefresh() {
        EventBus.getInstance().post(object : Task() {
            override fun call() {
                reloadPage()
            }
        })
    }

    override fun setStatusBarVisible(visible: Boolean) = DeviceUtils.setStatusBarHidden(!visible, this)

    override fun currentWebView(): KwWebView? = webView

    /**
     * While a bridge exists and the VIP payment is not finished, back steps through the page
     * history; after payment, with no history, or with no bridge, the activity finishes.
     */
    open fun handleBack() {
        val bridge = jsBridge
        if (bridge != null && !bridge.isVipPayFinished()) {
            webView?.let {
                if (it.canGoBack()) {
                    it.goBack()
                    return
                }
            }
        }
        finish()
    }

    /**
     * Reloads the current or last URL, or shows the error state when offline; it does not change
     * lastUrl.
     */
    fun reloadPage() {
        if (NetworkUtils.isNetworkAvailable()) {
            loadUrl()
        } else {
            showError()
        }
    }

    /**
     * A null URL with the network up does nothing.
     */
    fun loadPage(url: String?) {
        if (NetworkUtils.isNetworkAvailable()) {
            url?.let { loadPageUrl(it) }
        } else {
            showError()
        }
    }

    private fun loadPageUrl(url: String) {
        webView?.let {
            // A null or blank URL yields null here, and the method then returns without touching
            // the view.
            val target = appendLayoutParams(url)
            if (target == null) {
                return
            }
            it.visibility = View.VISIBLE
            lastUrl = target
            showLoad("load url refresh")
            it.loadUrl(target)
            it.requestFocus()
        }
    }

    /**
     * A null callback is ignored and leaves the previous one set.
     */
    fun setJsCallback(callback: JsCallback?) {
        val bridge = jsBridge
        if (bridge != null && callback != null) {
            bridge.setOnJsCallback(callback)
        }
    }

    /**
     * The order is fixed: top, bottom, dpr, fontScale, left, right. notifyViewChange and
     * appendLayoutParams read by index, so an override must keep this order and size 6 to be used.
     */
    open fun getPaddings(): DoubleArray =
        doubleArrayOf(topPadding, bottomPadding, dpr, fontScale, leftPadding, rightPadding)

    /**
     * Only acts when full is true; immer then chooses immersive mode over plain full screen.
     */
    private fun applyScreenStatus(full: Boolean, immer: Boolean) {
        Logger.debug(tag, "setScreenStatus fullScreen:$full,immer:$immer")
        statusBarHelper?.let {
            if (full) {
                if (immer) { it.enterImmersiveMode() } else { it.enterFullScreen() }
            }
        }
    }

    /**
     * Any previous web view is torn down first; on the first call the field is still null and this
     * part is skipped.
     */
    private fun initView() {
        webView?.let {
            try {
                it.setLayerType(View.LAYER_TYPE_NONE, null)
            } catch (e: Throwable) {
                Logger.error(tag, " m:initView ${e.message}")
            }
            it.removeAllViews()
            it.destroy()
        }
        webView = null
        backView = findViewById(R.id.iv_back)
        backView?.setOnClickListener(clickListener)
        if (type != 0) {
            backView?.visibility = View.GONE
        }
        titleView = findViewById<View>(R.id.tv_title_name) as? TextView
        titleView?.let { it.text = title }
        if (showQuestion) {
            val questionButton = findViewById<View>(R.id.btn_common_question) as? TextView
            val questionIcon = findViewById<View>(R.id.iv_common_questions) as? ImageView
            questionButton?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener(clickListener)
            }
            questionIcon?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener(clickListener)
            }
        }
        // Hiding the whole top bar overrides the back and question button settings made above.
        if (AppFlags.isHideTopBar()) {
            findViewById<View>(R.id.rl_top_bar)?.visibility = View.GONE
        }
        webView = findViewById<View>(R.id.webView) as KwWebView
        webView?.let {
            it.setOnDragListener(null)
            Logger.debug(tag, "setOnDragListener 禁用网页拖拽")
            it.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            it.setWebViewClient(WebPageClient(it))
            // The suffix is appended to whatever agent string the engine already reports.
            val ua = it.settings.getUserAgentString() + "/ kuwopage"
            it.settings.setUserAgentString(ua)
            it.settings.setUseWideViewPort(true)
            it.settings.setSupportZoom(false)
            it.settings.setBuiltInZoomControls(false)
            it.settings.setDisplayZoomControls(false)
            it.setInitialScale(100)
            it.settings.setAllowFileAccess(false)
            it.settings.setDomStorageEnabled(true)
            Logger.info(tag, "webView.getX5WebViewExtension():${it.getX5WebViewExtension()}")
            // Downloads are not handled inside the page; the URL is handed to an external VIEW
            // intent, and a missing handler is only logged.
            it.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
                Logger.info(tag, "onDownloadStart:$url")
                try {
                    startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                } catch (e: Throwable) {
                    Logger.error(tag, " m:onDownloadStart ${e.message}")
                }
            }
            // The bridge is exposed to page scripts under the name KuwoInterface, so its methods
            // are callable from any page loaded here.
            val bridge = PlayStateView(this)
            jsBridge = bridge
            bridge.setPsrc(pagePath)
            bridge.setLoadObserver(this)
            bridge.setUseH5Back(useH5Back)
            if (AppFlags.shouldUseH5Back() && !useH5Back) {
                Logger.warn(tag, "酷我APP版本应该使用H5的返回按钮，请再次确认mUseH5Back是否传的正确！！！")
            }
            jsBridge?.let { jsBridge ->
                it.addJavascriptInterface(jsBridge, "KuwoInterface")
            }
        }
        loadingView = findViewById(R.id.web_loading)
        onViewReady()
        // Offline at start hides the web view and loading view and loads nothing; no retry is
        // scheduled here.
        if (!NetworkUtils.isNetworkAvailable()) {
            showError()
        } else {
            WebHelper.prepareWebView(webView, lastUrl)
            loadUrl()
        }
        Logger.warn(tag, "是否是X5内核 ：" + X5WebManager.isX5WebView(webView))
    }

    open fun onViewReady() {
    }

    open fun getLayoutId(): Int = R.layout.activity_web_pay

    private fun onViewClick(view: View) {
        when (view.id) {
            R.id.iv_back -> handleBack()
            R.id.btn_common_question, R.id.iv_common_questions -> openFaq()
        }
    }

    /**
     * Failures while parsing are logged and leave kwFlag, fromSrc and pageId with their previous
     * values.
     */
    private fun parseUrl(url: String?) {
        if (url != null && url.isNotEmpty()) {
            try {
                val uri = Uri.parse(url)
                kwFlag = uri.getQueryParameter("kwflag")
                fromSrc = uri.getQueryParameter("fromsrc")
                pageId = parsePageId(url)
                Logger.info(tag, "parseUrl.kwflag:" + kwFlag + ", fromsrc:" + fromSrc + ", pageid:" + pageId)
            } catch (e: Exception) {
                Logger.info(tag, "parseUrl error:" + e.message)
            }
        }
    }

    /**
     * The page receives 1 for deep mode on and 0 for off.
     */
    private fun refreshDeepMode(activity: WebPayActivity, origin: Boolean) {
        activity.jsBridge?.refreshWebDeepMode(if (origin) 1 else 0)
    }

    /**
     * VIP users get the FAQ inside this page, with title and question flag ignored by onRequest;
     * others get a new activity of the same runtime class, so a subclass opens itself.
     */
    fun openFaq() {
        if (UserManager.isVip()) {
            onRequest(TextUtil.faqUrl(), "常见问题", false)
        } else {
            startActivity(Intent(this, this::class.java).apply {
                putExtra("key_url", TextUtil.faqUrl())
                putExtra("key_title", "常见问题")
                putExtra("key_show_quesytion", false)
            })
        }
    }

    /**
     * The web view's current URL wins over lastUrl, so a refresh reloads the page the user is on,
     * not the launch page.
     */
    fun loadUrl() {
        startTime = System.currentTimeMillis()
        val url = webView?.url?.takeIf { it.isNotEmpty() } ?: lastUrl
        webView?.let {
            // A URL that already contains any of the layout keys passes through unchanged, so
            // repeated reloads do not stack parameters.
            val target = appendLayoutParams(url)
            if (target == null) {
                return
            }
            Logger.info(tag, "loadurl url:$target")
            showLoad("load url")
            it.visibility = View.VISIBLE
            it.loadUrl(target)
            it.requestFocus()
        }
    }

    /**
     * Only the URL is used; title and showQuestion are ignored.
     */
    override fun onRequest(url: String?, title: String?, showQuestion: Boolean) {
        loadPage(url)
    }

    override fun cancelLoad(origin: String) {
        Logger.debug(tag, "cancelLoad src:$origin")
        setLoadingVisible(false, origin)
    }

    override fun showLoad(origin: String) {
        Logger.debug(tag, "showLoad src:$origin")
        setLoadingVisible(true, origin)
    }

    /**
     * The error state only hides the web view and loading view; subclasses can override it to show
     * an error view.
     */
    open fun showError() {
        Logger.error(tag, "showError")
        webView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
    }

    /**
     * Only the actions control_back and getFullScreenInfo are handled; others, or a null object,
     * are ignored.
     */
    override fun onCallback(json: JSONObject?) {
        Logger.debug(tag, "callback json:$json")
        json?.let {
            val action = it.optString("action")
            if ("control_back" == action) {
                handleBack()
            } else if ("getFullScreenInfo" == action) {
                notifyViewChange()
            }
        }
    }

    /**
     * Only the hideloading event is acted on, and the loading view is hidden through a posted
     * EventBus task.
     */
    override fun onJsEvent(event: String?) {
        if (event != null && event.isNotEmpty() && "hideloading" == event) {
            EventBus.getInstance().post(object : Task() {
                override fun call() {
                    cancelLoad("hideloading")
                }
            })
        }
    }

    /**
     * Sends the layout values to the page as toggleFullScreen; the font scale goes under the key
     * status, not fs.
     */
    fun notifyViewChange() {
        getPaddings().let { paddings ->
            if (paddings.size == 6) {
                val json = JSONObject()
                val top = paddings[0]
                val bottom = paddings[1]
                val dpr = paddings[2]
                val fs = paddings[3]
                val left = paddings[4]
                val right = paddings[5]
                json.put("status", fs)
                json.put("statusBarHeight", top)
                json.put("dockHeight", bottom)
                json.put("dpr", dpr)
                json.put("left", left)
                json.put("right", right)
                jsBridge?.nativeCallJavascript("toggleFullScreen", json.toString())
            } else {
                Logger.error(tag, "notifyViewChange error " + paddings.size)
            }
        }
    }

    /**
     * The bridge receives 1 after VIP info loads and 2 after loading fails.
     */
    private val vipObserver = object : VipInfoObserver() {
        override fun onLoaded(vipUserInfoList: List<VipUserInfo>?) {
            jsBridge?.refreshVipInfo("1")
        }

        override fun onLoadFailed(errorCode: Int, msg: String?) {
            jsBridge?.refreshVipInfo("2")
        }
    }

    /**
     * Only a successful bind is passed to the page; a failed bind does nothing.
     */
    private val bindObserver = object : BindObserver {
        override fun onBindSuccess(data: VipDialogData?) {
            jsBridge?.let {
                Logger.info(tag, "onBindSucc")
                it.refreshWebLoginMsg("1")
            }
        }

        override fun onBindFailed() {}
    }

    private val userObserver = object : LoginListener {
        // Initialised when the activity object is constructed, so it holds the session id from
        // before onCreate; onUserStatusChange compares against it.
        private var lastSid: String = currentSid()

        private fun currentSid(): String {
            val userInfo = UserManager.getUserInfo() ?: return ""
            return userInfo.sessionId ?: ""
        }

        // Returns NO_UID when there is no user or uid is 0 or less, NO_SID when the session id is
        // empty, and otherwise the uid as text.
        private fun loginSid(): String {
            val userInfo = UserManager.getUserInfo() ?: return UserInfo.NO_UID
            if (userInfo.uid <= 0) return UserInfo.NO_UID
            return if (userInfo.sessionId.isNullOrEmpty()) UserInfo.NO_SID else userInfo.uid.toString()
        }

        // lastSid is refreshed only when a bridge exists. A failed login tells the page 0 only if
        // the user is not logged in at all.
        override fun onLogin(success: Boolean, msg: String?, errorType: String?) {
            Logger.info(tag, "IUserInfoMgrObserver_OnLogin-jsInterface:$jsBridge suc:$success msg:$msg errType:$errorType")
            jsBridge?.let {
                lastSid = currentSid()
                Logger.info(tag, "IUserInfoMgrObserver_OnLogin success: $success")
                if (success) {
                    val uid = loginSid()
                    // A real uid sends the normal login refresh; a missing session id makes the
                    // page update its sid and receive a login refresh with the false flag.
                    if (UserInfo.NO_UID != uid && UserInfo.NO_SID != uid) {
                        Logger.info(tag, "IUserInfoMgrObserver_OnLogin-jsInterface-[uid]-update")
                        it.refreshWebLoginMsg("1")
                    } else {
                        Logger.info(tag, "IUserInfoMgrObserver_OnLogin-jsInterface-[sid]-update")
                        it.notifySidUpdate()
                        it.refreshWebLoginMsg(false, "1")
                    }
                } else if (!UserManager.isLogin()) {
                    it.refreshWebLoginMsg("0")
                }
            }
        }

        // The page is only told about a changed session id, so repeated status events with the
        // same sid send nothing.
        override fun onUserStatusChange(success: Boolean, msg: String) {
            Logger.info(tag, "IUserInfoMgrObserver_OnUserStatusChange-jsInterface:$jsBridge suc:$success msg:$msg")
            jsBridge?.let {
                if (!success) {
                    return
                }
                val sid = currentSid()
                Logger.info(tag, "IUserInfoMgrObserver_OnUserStatusChange-sid:$sid lastSid:$lastSid")
                if (sid != lastSid) {
                    Logger.info(tag, "IUserInfoMgrObserver_OnUserStatusChange-notifySidUpdate")
                    lastSid = sid
                    it.notifySidUpdate()
                }
            }
        }

        override fun onLogout(success: Boolean, msg: String, logoutType: Int) {
            Logger.info(tag, "IUserInfoMgrObserver_OnLogout-jsInterface:$jsBridge suc:$success msg:$msg logoutType:$logoutType")
            // Reset even on failure, so the next status change with any non-empty sid counts as
            // new.
            lastSid = ""
            if (success) {
                jsBridge?.notifyH5Logout()
            }
        }
    }

    private val clickListener = View.OnClickListener { onViewClick(it) }

    /**
     * Receives the new deep-mode state and passes it to the page.
     */
    private val deepModeListener = ModeEvent { refreshDeepMode(this, it) }

    /**
     * After any pay result the VIP state is refreshed: the page is told 0 if not logged in, or
     * user info is reloaded otherwise.
     */
    private val payListener: PayCallback = object : PayCallbackAdapter() {
        override fun onPayResult(msg: String?) {
            // The pay-success log, with the current track and pagePath, is written only for the
            // message pay.
            if ("pay" == msg) {
                val music = PlayerManager.getMusicControl().getCurrentMusic()
                SpUtil.report(MusicBagLog.LogType.PagePaySuccess, pagePath, music)
            }
            if (!UserManager.isLogin()) {
                jsBridge?.refreshVipInfo("0")
            } else {
                UserManager.refreshUserInfo()
            }
        }

        // Cancelling payment behaves like the back button.
        override fun onPayCancel() {
            handleBack()
        }
    }

    inner class WebPageClient(webView: KwWebView) : KwWebViewClient(webView) {

        /**
         * Decides whether native code must send the start report itself: any result other than the
         * string true triggers reportH5Start with source local.
         */
        inner class EvaluateCallback(
            private val activity: WebPayActivity,
            private val url: String?,
            private val fmpTime: Long
        ) : ScriptResultCallback {
            override fun onReceiveValue(value: String?) {
                value?.let {
                    Logger.error(tag, "onReceiveValue:$it")
                    if ("true" != it) {
                        activity.reportH5Start(url, fmpTime, "local")
                    }
                }
            }
        }

        override fun onPageFinished(webView: KwWebView?, url: String?) {
            Logger.info(tag, "onPageFinished:$url")
            finishTime = System.currentTimeMillis()
            loadDuration = finishTime - pageStartTime
            // Captured before the script runs so the report uses this load's duration even if the
            // callback arrives later.
            val fmpTime = loadDuration
            this@WebPayActivity.webView?.evaluateJavascript("window.NOTIFY_PAGE_FINISHED", EvaluateCallback(this@WebPayActivity, url, fmpTime))
            cancelLoad("onPageFinished")
            super.onPageFinished(webView, url)
            reportH5Events("webview_load_finish", 0, null)
        }

        override fun onPageStarted(webView: KwWebView?, url: String?, favicon: Bitmap?) {
            Logger.info(tag, "onPageStarted:$url")
            pageStartTime = System.currentTimeMillis()
            // initTime is only updated when loadUrl has set startTime; loads started from loadPage
            // keep the earlier value.
            if (startTime > 0) {
                initTime = pageStartTime - startTime
            }
            reportH5Events("webview_load", 0, null)
            showLoad("onPageStarted")
            super.onPageStarted(webView, url, favicon)
        }

        /**
         * The loading view is hidden first in every case. Code -10 tries to open the failing URL
         * in an external app and, if that works, returns without the error view or report; if it
         * throws, the error report is still written but the error view is not shown.
         */
        override fun onReceivedError(webView: KwWebView?, errorCode: Int, description: String?, failingUrl: String?) {
            cancelLoad("onReceivedError")
            if (errorCode == -10) {
                try {
                    startActivity(Intent("android.intent.action.VIEW", Uri.parse(failingUrl)))
                    return
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            } else {
                showError()
            }
            reportH5Events("webview_err", errorCode, description)
            Logger.info(tag, "网页加载错误：错误码：${errorCode}错误描述：${description}错误网址：${failingUrl}")
        }

        /**
         * HTTP and SSL errors are reported with the fixed codes -2 and -1, and neither hides the
         * page.
         */
        override fun onReceivedHttpError(webView: KwWebView?, request: WebResourceRequestCompat?, errorResponse: WebResourceResponseCompat?) {
            super.onReceivedHttpError(webView, request, errorResponse)
            reportH5Events("webview_err", -2, "onBaseReceivedHttpError")
        }

        override fun onReceivedSslError(webView: KwWebView?, handler: SslErrorHandlerCompat?, error: SslErrorCompat?) {
            super.onReceivedSslError(webView, handler, error)
            reportH5Events("webview_err", -1, "SSLError")
        }

        /**
         * Reads as (intercept ?: false) || super, so an intercepted URL returns true without
         * calling the parent; a null request goes straight to the parent.
         */
        override fun shouldOverrideUrlLoading(view: KwWebView?, request: WebResourceRequestCompat?): Boolean {
            return request?.url?.toString()?.let {
                shouldInterceptUrl(it)
            } ?: false || super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: KwWebView?, url: String?): Boolean {
            return if (shouldInterceptUrl(url)) {
                true
            } else super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * Subclasses override this to use their own loading indicator; origin is only used for logging
     * by callers.
     */
    open fun setLoadingVisible(visible: Boolean, origin: String) {
        loadingView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun appendLayoutParams(url: String?): String? {
        if (url == null || url.isBlank()) {
            return null
        }
        val paddings = getPaddings()
        // Fewer than six values returns the URL untouched instead of failing on an index.
        if (paddings.size < 6) return url
        val top = paddings[0]
        val bottom = paddings[1]
        val dpr = paddings[2]
        val fs = paddings[3]
        val left = paddings[4]
        val right = paddings[5]
        Logger.info(tag, "appendLayoutParams: top=$top, bottom=$bottom, dpr=$dpr, fs=$fs, left=$left, right=$right")
        val builder = StringBuilder(url).apply {
            // 若 URL 已含任一 layout 参数则视为已注入，不重复添加
            if (!url.contains("fs") && !url.contains("sbh") && !url.contains("dh") && !url.contains("dpr")) {
                append(if (url.contains('?')) '&' else '?').append("fs=").append(fs)
                append("&sbh=").append(top)
                append("&dh=").append(bottom)
                append("&dpr=").append(dpr)
                append("&left=").append(left)
                append("&right=").append(right)
            }
        }
        return builder.toString()
    }

    /**
     * Subclasses return true to stop the web view from loading a URL itself.
     */
    open fun shouldInterceptUrl(url: String?): Boolean {
        return false
    }

    private fun appendParams(url: String?): String? {
        if (url == null) return null
        try {
            val uri = Uri.parse(url)
            val builder = uri.buildUpon()
            if (uri.getQueryParameter("nightMode") == null) {
                builder.appendQueryParameter("nightMode", if (ThemeManager.getInstance().isDeepMode()) "1" else "0")
            }
            if (uri.getQueryParameter("autiolite") == null && AppFlags.isLiteVersion()) {
                builder.appendQueryParameter("autiolite", "1")
            }
            return builder.toString()
        } catch (e: Throwable) {
            // If parsing fails the original string is returned unchanged.
            Logger.error(tag, "appendParams error $e")
            return url
        }
    }

    fun parsePageId(url: String): String {
        val matcher = Pattern.compile("(?:\\/|^)([\\w-]+)\\/(?:([\\w-]+)(?:\\.[\\w-]+)?)(?=\\?|$)").matcher(url)
        return if (matcher.find()) {
            val activity = matcher.group(1)
            val id = matcher.group(2)
            val pageId = activity + if (!TextUtils.isEmpty(id)) "_$id" else ""
            Logger.info(tag, "parsePageId:$pageId")
            pageId
        } else {
            Logger.info(tag, "parsePageId:local_page")
            "local_page"
        }
    }

    /**
     * Builds one pipe-separated line; null fields appear as the text null. CONTENT with a JSON
     * code and message is added only for a non-zero errorCode, so 0 means no error.
     */
    fun reportH5Events(eventName: String, errorCode: Int, errorMsg: String?) {
        val builder = StringBuilder().apply {
            append("TRACEID:").append(kwFlag)
            append("|WEBPAGE_ID:").append(pageId)
            append("|PAGE_NAME:").append(pageId)
            append("|EVENT_TYPE:webview")
            append("|EVENT_NAME:").append(eventName)
            append("|FROMSRC:").append(fromSrc)
            append("|LOACTION:").append(NumberUtils.encode(originalUrl, "UTF-8"))
        }
        if (errorCode != 0) {
            val json = JSONObject()
            try {
                json.put("errorCode", errorCode)
                json.put("errorMsg", errorMsg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            builder.append("|CONTENT:").append(json)
        }
        KeyValueStore.put(LogDef.LogType.KWH5_LOG.name, builder.toString(), 0)
    }

    /**
     * FIRST_SHOW is true only until the first report, because App.firstShowH5 is cleared
     * afterwards; the UA is added only when the web view and its settings exist.
     */
    fun reportH5Start(url: String?, fmpTime: Long, from: String) {
        // 每次页面开始加载只上报一次
        if (pageStartTime > 0) {
            pageStartTime = 0
            val builder = StringBuilder().apply {
                append("TAG:").append("WebActivity")
                append("|INIT_TIME:").append(initTime)
                append("|FMP_TIME:").append(fmpTime)
                append("|USE_H5_FMP_TIME:").append("1")
                append("|FIRST_SHOW:").append(App.firstShowH5)
                append("|SEND_FROM:").append(from)
                append("|ORIGINAL_URL:").append(originalUrl)
                append("|URL:").append(url)
            }
            if (webView != null && webView!!.settings != null) {
                builder.append("|UA:").append(webView!!.settings.userAgentString)
            }
            builder.append("|1:1")
            KeyValueStore.put(LogDef.LogType.H5_START.name, builder.toString(), 0)
            if (App.firstShowH5) {
                App.firstShowH5 = false
            }
        }
    }
}
