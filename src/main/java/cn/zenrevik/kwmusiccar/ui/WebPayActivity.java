/*
 * Shows an H5 scan-to-pay page on top of the shared base web pay activity, and adds a title bar,
 * loading and error states, day/night theming and an optional timed auto-close. onBeforeCreate
 * sets up the window. onAfterInit reads the intent extras, attaches the pay, theme and close
 * listeners to the EventBus and wires the title and loading views. onViewReady builds the state
 * view and the cover, and onDestroy tears down the WebView and detaches the same three listeners
 * and any pending close task. Start, stop, save-state, configuration, multi-window and
 * window-attribute callbacks are also passed on to the app host's activity lifecycle.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.Logger;

import app.host.AccountManagerKt;
import app.host.AppHost;

import pay.PayCallback;
import pay.PayCallbackAdapter;

import scheme.SchemeUtils;
import event.WebEventType;

import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.PayUtils;
import cn.zenrevik.base.util.UriUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.dialog.ShowableDialog;
import cn.zenrevik.kwmusiccarxsd.R;

import com.zenrevik.h5.JsBridge;
import com.zenrevik.h5.KwWebView;
import com.tencent.smtt.sdk.WebView;

import event.EventBus;
import event.EventType;

import observer.CloseListener;
import observer.ModeEvent;

import appevents.ThemeObserver;

import observeradapter.CloseCallback;

import theme.ThemeManager;

import user.UserManager;

import org.json.JSONObject;

/**
 * 网页Web h5 扫码支付Activity
 */
public class WebPayActivity extends com.zenrevik.h5.ui.WebPayActivity {

    /**
     * Created in onViewReady over the activity_web_pay root and null until then, so showError,
     * setLoadingVisible and applyTheme each check it before use.
     */
    private StateView statusView;
    private TextView backButton;
    /**
     * Set when showError reveals the back button. While it is true, a load ending leaves the
     * button visible; the next load start clears it, so the load end after that hides the button.
     */
    private boolean backButtonShown;

    /**
     * Flipped by onResume and onPause; onPayResult drops results that arrive while it is false.
     */
    private boolean resumed;

    /**
     * Attached to EventType.CLOSE in onAfterInit and detached in onDestroy; any CLOSE post in
     * between finishes this activity.
     */
    private final CloseListener finishListener = new CloseCallback() {
        @Override
        public void onClose() {
            WebPayActivity.this.finish();
        }
    };

    /**
     * Receives PAY bus events from onAfterInit until onDestroy detaches it.
     */
    PayCallback payListener2 = new PayCallbackAdapter() {

        @Override
        public void onPayLogin(@Nullable String tip, @Nullable String schemeUrl) {
            Logger.debug("WebPayActivity", "onPayLogin()");
            if (UserManager.isLogin()) {
                UserManager.logout("KwJavaScriptInterfaceEx-onPayLogin");
            }
            showLoginDialog(tip);
        }

        @Override
        public void onOpenUrl(@Nullable String px) {
            // Null or empty values are ignored; anything else goes to SchemeUtils.open.
            if (!TextUtils.isEmpty(px)) {
                SchemeUtils.open(px);
            }
        }

        @Override
        public void onPayResult(@NonNull JSONObject result, boolean success) {
            // Results that arrive while the activity is paused are dropped, not queued for later.
            if (!resumed) {
                return;
            }
            sendPayResult(result);
        }

        @Override
        public void onScanPayFinished(String deviceId) {
            // Once a scan payment completes, the user info is fetched again.
            UserManager.refreshUserInfo();
        }
    };
    private TextView titleBackButton;
    private TextView titleText;
    private TextView loadingBackButton;
    private TextView progressTipsText;

    /**
     * Reads the current window attributes, sets or clears only that one flag bit, and writes them
     * back, so other flags keep their values. Example: flags 0 with fullscreen true becomes 1024;
     * with false, 1024 goes back to 0.
     */
    private void setFullscreen(boolean fullscreen) {
        final Window window = getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (fullscreen) {
            // 1024 -> WindowManager.LayoutParams.FLAG_FULLSCREEN
            layoutParams.flags |= 1024;
        } else {
            layoutParams.flags &= ~1024;
        }
        window.setAttributes(layoutParams);
    }

    /**
     * Called only from onPayResult while resumed; the JSON is handed to PayUtils unchanged.
     */
    private void sendPayResult(JSONObject jsonObject) {
        // 购买结果
        PayUtils.notifyPayResult(jsonObject);
    }

    private void showLoginDialog(String promptText) {
        final ShowableDialog dialog = DialogHelper.showPayLoginDialog(this, promptText);
        if (dialog == null) {
            // 弹窗失败 直接返回
            return;
        }
        // If the dialog closes without a successful login, the page is told so through
        // refreshWebLoginMsg with "2"; a successful login sends nothing from here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!dialog.isLoginSucceeded()) {
                    JsBridge jsBridge = getJsBridge();
                    if (jsBridge != null) {
                        jsBridge.refreshWebLoginMsg("2");
                    }
                }
            }
        });
    }

    /**
     * The cover's back button finishes at once, while the other back buttons first try WebView
     * history.
     */
    private void onCoverBackClick(View view) {
        finish();
    }

    /**
     * Set as the cover's click listener. The body does nothing, but having a listener makes the
     * cover clickable, so taps land on it and not on the views beneath it.
     */
    private static void onCoverClick(View view) {
    }

    /**
     * Steps back one entry in WebView history when there is one, and finishes when there is no
     * WebView or no history. The title, loading and error back buttons use it, and so does
     * handleBack, which the timed close task calls.
     */
    public void goBackOrFinish() {
        Logger.info("WebPayActivity", "back");
        WebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void onBackButtonClick(View view) {
        goBackOrFinish();
    }

    /**
     * Passed to StateView as its action in onViewReady; it reloads the current page through
     * reloadPage.
     */
    private void closePage() {
        reloadPage();
    }

    /**
     * Attached to WebEventType.THEME, so theme changes posted on the bus restyle this screen.
     */
    private ThemeObserver themeListener = new ThemeObserver() {
        @Override
        public void onThemeChanged(boolean darkTheme) {
            applyTheme(darkTheme);
        }

        @Override
        public void onThemeReset() {

        }
    };
    private View bgView;
    private View coverView;
    private TextView fullTipText;
    /**
     * Read from the key_show_title and key_title extras in onAfterInit.
     */
    private boolean showTitle;
    private String title2;
    /**
     * Closes the page when its show time is up; onDestroy takes it off the queue.
     */
    private EventBus.Task closeTask;

    /**
     * Refreshes the state view, then gives the cover and background views the deep or main
     * background color and gives the five text views the matching icon color. It finally tells the
     * host lifecycle which theme is now applied.
     */
    private void applyTheme(boolean darkTheme) {
        if (statusView != null) {
            statusView.refreshTheme();
        }
        if (darkTheme) {
            ViewUtils.setBackgroundColor(
                    ThemeManager.getInstance().getColor(R.color.deep_background),
                    coverView,
                    bgView
            );
            ViewUtils.setTextColor(
                    ThemeManager.getInstance().getColor(R.color.icon_top_color_deep),
                    titleBackButton,
                    backButton,
                    titleText, loadingBackButton, progressTipsText);
        } else {
            ViewUtils.setBackgroundColor(
                    ThemeManager.getInstance().getColor(R.color.main_background_color),
                    coverView,
                    bgView
            );
            ViewUtils.setTextColor(
                    ThemeManager.getInstance().getColor(R.color.icon_top_color),
                    titleBackButton,
                    backButton,
                    titleText, loadingBackButton, progressTipsText);
        }
        AccountManagerKt.appHost.getActivityLifecycle().onThemeChanged(this, darkTheme);
    }

    @Override
    public boolean shouldInterceptUrl(@Nullable String url) {
        if (url != null && url.startsWith("kuwo://")) {
            Uri uri = Uri.parse(url);
            UriUtils.dispatch(uri);
            return true;
        }
        return super.shouldInterceptUrl(url);
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        AppHost host = AccountManagerKt.appHost;
        host.getActivityLifecycle().onPreCreate(this, savedInstanceState);
        host.applyWindowStyle(this);
        // A null Rect leaves the content padding as it is. Example: insets (0, 40, 0, 0) push the
        // content 40 px down.
        Rect trimRect = host.getSafeAreaInsets();
        if (trimRect != null) {
            View decorView = findViewById(android.R.id.content);
            ((ViewGroup) decorView).setPadding(trimRect.left, trimRect.top, trimRect.right, trimRect.bottom);
        }
    }

    @Override
    public void onAfterInit(Bundle savedInstanceState) {
        WebView webView = getWebView();
        // Without a WebView nothing below runs, so no listeners, extras or views are set up.
        if (webView == null) {
            return;
        }
        int showTime = 0;
        // Optional countdown (capped at 180 s) after which the page goes back
        Intent intent = getIntent();
        if (intent != null) {
            showTitle = intent.getBooleanExtra("key_show_title", false);
            title2 = intent.getStringExtra("key_title");
            showTime = intent.getIntExtra("show_time", 0);
        }

        // Caps the countdown. Example: show_time 300 becomes 180, and the task is posted for
        // 180000 ms; 0 or a negative value posts no task.
        int duration = Math.min(showTime, 180);

        if (duration > 0) {
            closeTask = new EventBus.Task() {
                @Override
                public void call() {
                    WebPayActivity.this.handleBack();
                }
            };
            EventBus.getInstance().postDelayed(duration * 1000, closeTask);
        }
        setFullscreen(AccountManagerKt.appHost.isFullScreen());
        // Each attach here has a matching detach in onDestroy; adding a listener means adding its
        // detach there as well.
        EventBus.getInstance().attach(EventType.PAY, payListener2);
        EventBus.getInstance().attach(WebEventType.THEME, themeListener);
        EventBus.getInstance().attach(EventType.CLOSE, finishListener);
        UserManager.refreshUserInfo();
        // Enables DOM storage so the page can use localStorage.
        webView.getSettings().setDomStorageEnabled(true);
        // Registers this activity to receive onCallback; onDestroy clears it first.
        setJsCallback(this);

        bgView = findViewById(R.id.activity_web_pay_bg);

        View topView = findViewById(R.id.rl_top);
        titleText = findViewById(R.id.tv_title_name1);
        titleBackButton = findViewById(R.id.iv_back1);
        // The title bar appears only when key_show_title is true, and its back button goes through
        // goBackOrFinish.
        if (showTitle) {
            ViewUtils.setVisibility(View.VISIBLE, topView, titleBackButton);
            ViewUtils.setText(title2, titleText);
            titleBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackOrFinish();
                }
            });
        } else {
            ViewUtils.setVisibility(View.GONE, topView, titleBackButton);
        }
        loadingBackButton = findViewById(R.id.iv_back_loading);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        }, loadingBackButton);
        progressTipsText = findViewById(R.id.tv_progress_tips);
        // Applies the current theme once now; later changes arrive through themeListener.
        applyTheme(ThemeManager.getInstance().isDeepMode());
        AccountManagerKt.appHost.getActivityLifecycle().onCreateFinished(this, savedInstanceState);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // The state view's action is closePage, which reloads the page.
        statusView = new StateView(findViewById(R.id.activity_web_pay), () -> closePage());
        backButton = findViewById(R.id.iv_back);
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackButtonClick(v));
        }
        logStep("onViewCreated");
        coverView = findViewById(R.id.fl_cover);
        fullTipText = findViewById(R.id.tv_full_tip);
        coverView.setOnClickListener(v -> onCoverClick(v));
        findViewById(R.id.iv_cover_back).setOnClickListener(v -> onCoverBackClick(v));
    }

    @Override
    public void onDestroy() {
        // The JS callback is cleared before the WebView is torn down. Errors from setLayerType are
        // swallowed, and the WebView is removed from its parent before it is destroyed.
        setJsCallback(null);
        KwWebView webView = getWebView();
        if (webView != null) {
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable ignored) {
            }
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(getWebView());
            }
            webView.stopLoading();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webView.setWebViewClient(null);
            webView.destroy();
            // Clears the base's stored WebView reference after destroy.
            setWebView(null);
        }
        EventBus.getInstance().detach(EventType.PAY, payListener2);
        EventBus.getInstance().detach(WebEventType.THEME, themeListener);
        EventBus.getInstance().detach(EventType.CLOSE, finishListener);
        // Null when no countdown was set; removing the task stops handleBack from running after
        // destroy.
        if (closeTask != null) {
            EventBus.getInstance().remove(closeTask);
        }
        ActivityUtils.release(this);
        UserManager.refreshUserInfo();
        AccountManagerKt.appHost.getActivityLifecycle().onDestroyed(this);
        // The base's onDestroy runs last, after all of this class's own cleanup.
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_pay;
    }

    @Override
    protected void onSaveState(Bundle outState) {
        AccountManagerKt.appHost.getActivityLifecycle().onSaveState(this, outState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The host decides how to handle the touch, and superDispatchTouch is its way to run the
        // normal dispatch; the host's answer is returned.
        return AccountManagerKt.appHost.dispatchTouchEvent(
                this,
                ev,
                event -> superDispatchTouch(event));
    }

    /**
     * Returns a boxed Boolean so it can serve as the lambda's result.
     */
    private Boolean superDispatchTouch(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void handleBack() {
        goBackOrFinish();
    }

    @Override
    public void onCallback(JSONObject jsonObject) {
        Logger.info("WebPayActivity", "callback json:" + jsonObject);
        // The base handles control_back and getFullScreenInfo.
        super.onCallback(jsonObject);
        // optString gives an empty string when there is no action, so that case matches nothing;
        // "getSpeedLock" notifies the host lifecycle.
        String action = jsonObject.optString("action");
        if ("getSpeedLock".equals(action)) {
            AccountManagerKt.appHost.getActivityLifecycle().onSpeedLock(this);
        }
    }

    @Override
    public void showError() {
        super.showError();
        // The back button is revealed and flagged, so the next load end does not hide it again.
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
            backButtonShown = true;
        }

        if (statusView != null) {
            // 加载失败
            if (NetworkUtils.isNetworkAvailable()) {
                statusView.showStateWithIcon(R.drawable.default_network_errortip_nor, "加载失败", "请点击屏幕重试");
            } else {
                statusView.showNetworkErrorDefault();
            }
        }
    }

    @Override
    public void setLoadingVisible(boolean loading, String title) {
        super.setLoadingVisible(loading, title);
        // A load start hides any error state shown earlier.
        if (statusView != null
                && loading) {
            // loading
            statusView.hideState();
        }
        if (backButtonShown) {
            if (loading) {
                backButtonShown = false;
            }
        } else if (!loading) {
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 车机深色模式-调用此方法响应模式切换
     *
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only when ThemeManager.dayNightMode is 2. The night bit picks whether DEEP_MODE is
        // posted with true or false, and the host is notified in every case.
        if (ThemeManager.dayNightMode == 2) {
            switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    //夜间模式
                    Logger.debug("WebPayActivity", "当前什么模式: 夜间模式");
                    ThemeManager.getInstance().setDayNightMode(2);
                    EventBus.getInstance().post(WebEventType.DEEP_MODE,
                            new EventBus.TypedEventCallback<ModeEvent>() {
                                @Override
                                public void call() {
                                    ob.onDeepModeChanged(true);
                                }
                            });
                    break;
                default:
                    //日间模式
                    Logger.debug("WebPayActivity", "当前什么模式: 这是日间模式");
                    ThemeManager.getInstance().setDayNightMode(2);
                    EventBus.getInstance().post(WebEventType.DEEP_MODE,
                            new EventBus.TypedEventCallback<ModeEvent>() {
                                @Override
                                public void call() {
                                    ob.onDeepModeChanged(false);
                                }
                            });
                    break;
            }
        }
        AccountManagerKt.appHost.getActivityLifecycle().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AccountManagerKt.appHost.getActivityLifecycle().onStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AccountManagerKt.appHost.getActivityLifecycle().onStopped(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops onPayResult from forwarding results while paused.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets onPayResult forward results again.
        resumed = true;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        AccountManagerKt.appHost.getActivityLifecycle().onMultiWindowModeChanged(this, isInMultiWindowMode, newConfig);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        AccountManagerKt.appHost.getActivityLifecycle().onWindowAttributesChanged(this, params);
    }

    @Override
    public void openNewPage(String x_url, String x_title, boolean p) {
        // Starts another instance of this same class. That instance's onAfterInit reads key_title,
        // and the current back button state is reset.
        Intent intent = new Intent(this, this.getClass());
        intent.putExtra("key_url", x_url);
        intent.putExtra("key_title", x_title);
        intent.putExtra("key_show_quesytion", p);
        startActivity(intent);

        backButtonShown = false;
    }
}
