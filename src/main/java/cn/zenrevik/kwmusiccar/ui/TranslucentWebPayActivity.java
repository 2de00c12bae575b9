package cn.zenrevik.kwmusiccar.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.Logger;

import scheme.SchemeUtils;

import event.WebEventType;

import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.PayUtils;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.UriUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.dialog.ShowableDialog;
import cn.zenrevik.kwmusiccarxsd.R;

import com.zenrevik.h5.JsBridge;
import com.zenrevik.h5.ui.WebPayActivity;

import freemode.FreeModeManager;
import freemode.LoginEvent;

import freemodeapi.FreeModeApi;

import freemodedata.FreeModeResponse;

import event.EventBus;
import event.EventType;

import observer.CloseListener;
import observer.ModeEvent;

import observers.PayStateObserver;

import observeradapter.CloseCallback;

import theme.ThemeManager;

import org.json.JSONObject;

import widget.VipPageTracker;
import app.playback.ToastUtil;

import app.host.AccountManagerKt;
import app.host.AppHost;

import user.UserManager;

import callback.DataCallback;

import result.DataResult;

import pay.PayCallback;
import pay.PayCallbackAdapter;

public class TranslucentWebPayActivity extends WebPayActivity {

    /**
     * True between onResume and onPause. Pay results that arrive while the page is not resumed are
     * dropped.
     */
    private boolean isResumed;

    /**
     * Set once the page starts closing, so that the auto-close task does not call handleBack a
     * second time.
     */
    private boolean finishing = false;

    /**
     * Seconds before the page closes itself, taken from the show_time extra; 0 means no timer.
     */
    private int showTime = 0;

    private String payVipType;

    private final CloseListener closeListener = new CloseCallback() {
        @Override
        public void onClose() {
            finish();
        }
    };

    /**
     * Sets or clears only FLAG_FULLSCREEN and leaves the other window flags intact, then reapplies
     * the attributes so the change takes effect.
     */
    private void setFullscreenFlag(boolean fullscreen) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int flag;
        if(fullscreen) {
            flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            winParams.flags |= flag;
        } else {
            flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            winParams.flags &= ~flag;
        }
        win.setAttributes(winParams);
    }

    /**
     * If the login dialog closes without a successful login, the page is told through
     * refreshWebLoginMsg("2"). A null dialog means none was shown, so nothing is hooked.
     */
    private void showLoginDialog(String pageType) {
        final ShowableDialog dialog = DialogHelper.showPayLoginDialog(this, pageType);
        if (dialog == null) {
            return;
        }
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

    @Override
    public boolean shouldInterceptUrl(@Nullable String url) {
        if (url == null) {
            return super.shouldInterceptUrl(url);
        }
        if(url.startsWith("musicapp://")) {
            Uri uri = Uri.parse(url);
            UriUtils.dispatch(uri);
            return true;
        }
        return super.shouldInterceptUrl(url);
    }

    private final PayStateObserver payStateListener = new PayStateObserver() {
        @Override
        public void onPayStateChanged() {
            // Every pay-state change is reported to the host as paid; failures are ignored.
            notifyPayStateChanged(true);
        }

        @Override
        public void onPayStateFailed(int position) {

        }
    };

    private void dispatchPayJson(JSONObject json) {
        PayUtils.notifyPayResult(json);
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        // The host is told of pre-create first and then styles the window. Insets from
        // getSafeAreaInsets become padding on the content root, and no padding is set when they
        // are null.
        AppHost appHost = AccountManagerKt.appHost;
        appHost.getActivityLifecycle().onPreCreate(this, savedInstanceState);
        appHost.applyWindowStyle(this);
        Rect padding = appHost.getSafeAreaInsets();
        if(padding != null) {
            ViewGroup container = findViewById(android.R.id.content);
            container.setPadding(padding.left, padding.top,
                    padding.right, padding.bottom);
        }
    }

    @Override
    protected void onAppInit(Bundle savedInstanceState) {
        AccountManagerKt.appHost.getActivityLifecycle().onPostCreate(this, savedInstanceState);
    }

    @Override
    public void onAfterInit(Bundle savedInstanceState) {
        // Resets the close guard, since the timer posted below may call handleBack.
        finishing = false;
        setFullscreenFlag(AccountManagerKt.appHost.isFullScreen());
        EventBus.getInstance().attach(EventType.PAY, payLoginCallback);
        EventBus.getInstance().attach(EventType.CLOSE, closeListener);
        EventBus.getInstance().attach(WebEventType.PAY_STATE, payStateListener);
        UserManager.refreshUserInfo();
        setJsCallback(this);
        // If reading the extras throws, showTime stays 0 and payVipType stays null, which leaves
        // the timer off.
        try {
            showTime = getIntent().getIntExtra("show_time", 0);
            payVipType = getIntent().getStringExtra("pay_vip_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Caps the delay at 3 * 60 = 180 seconds. For example, a show_time of 300 becomes 180, and
        // the task below is posted with 180 * 1000 = 180000 ms. A negative value passes the cap
        // but is skipped by the > 0 check.
        showTime = Math.min(showTime, 3 * 60);
        Logger.info("TranslucentWebPayActivity",  NumberUtils.format(" onCreate  showSuperTime:%s payVipType:%s", showTime, payVipType));
        if (showTime > 0) {
            EventBus.getInstance().postDelayed(showTime * 1000, showTimeTask);
        }
        AccountManagerKt.appHost.getActivityLifecycle().onCreateFinished(this, savedInstanceState);
    }

    @Override
    public void onCallback(JSONObject json) {
        // The base handles control_back and getFullScreenInfo.
        super.onCallback(json);
        // optString returns an empty string for a missing key, so an absent action matches no case
        // and an absent token is empty.
        String action = json.optString("action");
        String token = json.optString("token");
        Logger.info("TranslucentWebPayActivity", " onJsCall action:" + action);
        switch (action) {
            case "open_free_mode":
                // Free mode opens only if a token was stored earlier, for example by
                // get_free_mode_token.
                if (NumberUtils.isNotEmpty(FreeModeManager.token)) {
                    FreeModeManager.getInstance().setActive(true);
                    FreeModeManager.getInstance().open();
                }
                break;
            case "get_free_mode_token":
                // An empty token is ignored, so it does not wipe the stored one.
                if (NumberUtils.isNotEmpty(token)) {
                    FreeModeManager.token = token;
                }
                break;
            case "exit_free_mode":
                // 尝试关闭
                FreeModeManager.token = token;
                // Local free-mode state is cleared only when the server answers with code 0; on
                // any other answer or a null result, it is kept.
                FreeModeApi.updateStatus(0, token, new DataCallback<FreeModeResponse>() {
                    @Override
                    public void onResult(DataResult<FreeModeResponse> result) {
                        if (result != null && result.getData() != null && result.getData().code == 0) {
                            FreeModeManager.startTime = 0L;
                            FreeModeManager.getInstance().clear();
                            FreeModeManager.getInstance().notifyStateChanged();
                            ToastUtil.postToast(getString(R.string.free_mode_close));
                        }
                    }
                });
                break;
            case "getSpeedLock":
                AccountManagerKt.appHost.getActivityLifecycle().onSpeedLock(this);
                break;
            case "free_mode_login":
                // 免费畅听登录成功
                EventBus.getInstance().asyncNotify(WebEventType.FREE_MODE_LOGIN, new EventBus.TypedEventCallback<LoginEvent>() {
                    @Override
                    public void call() {
                        ob.onFreeModeLogin();
                    }
                });
                handleBack();
                break;
        }
    }

    PayCallback payLoginCallback = new PayCallbackAdapter() {
        @Override
        public void onScanPayFinished(String s) {
            UserManager.refreshUserInfo();
        }

        @Override
        public void onPayResult(@NonNull JSONObject json, boolean isLogin) {
            // Pay results are forwarded to PayUtils only while this page is resumed.
            if (!isResumed) {
                return;
            }
            dispatchPayJson(json);
        }

        @Override
        public void onPayLogin(@Nullable String pageType, @Nullable String jsPayLoginCallId) {
            Logger.debug("TranslucentWebPayActivity", "onPayLogin()");
            // Any temporary login is cleared before the login dialog is shown.
            if (UserManager.isTemporaryLogin()) {
                UserManager.clearTemporaryLogin("KwJavaScriptInterfaceEx-control_login");
            }
            showLoginDialog(pageType);
        }

        @Override
        public void onOpenApp(@Nullable String packageName) {
            super.onOpenApp(packageName);
        }

        @Override
        public void onOpenUrl(@Nullable String url) {
            if (!TextUtils.isEmpty(url)) {
                SchemeUtils.open(url);
            }
        }
    };

    @Override
    public void showError() {
        ToastUtil.postToast(getString(R.string.half_vip_open_error));
        goBackOrFinish();
    }

    /**
     * Back navigation stays inside the WebView while it has history. Only when there is no history
     * is the activity finished and the host told.
     */
    public void goBackOrFinish() {
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            finish();
            AccountManagerKt.appHost.getActivityLifecycle().onFinished(this);
        }
    }

    private void notifyPayStateChanged(boolean isPaid) {
        AccountManagerKt.appHost.getActivityLifecycle().onPayStateChanged(this, isPaid);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_pay_nobg;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only day/night mode 2 reacts. Both branches set mode 2 again and post DEEP_MODE, with
        // false when the new configuration is not night and true when it is.
        switch (ThemeManager.dayNightMode) {
            case 2:
                if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
                    Logger.debug("TranslucentWebPayActivity", "当前什么模式: 这是日间模式");
                    ThemeManager.getInstance().setDayNightMode(2);
                    EventBus.getInstance().post(WebEventType.DEEP_MODE, new EventBus.TypedEventCallback<ModeEvent>() {
                        @Override
                        public void call() {
                            ob.onDeepModeChanged(false);
                        }
                    });
                } else {
                    Logger.debug("TranslucentWebPayActivity", "当前什么模式: 夜间模式");
                    ThemeManager.getInstance().setDayNightMode(2);
                    EventBus.getInstance().post(WebEventType.DEEP_MODE, new EventBus.TypedEventCallback<ModeEvent>() {
                        @Override
                        public void call() {
                            ob.onDeepModeChanged(true);
                        }
                    });
                }
                break;
        }
        AccountManagerKt.appHost.getActivityLifecycle().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onDestroy() {
        // Teardown undoes onAfterInit. The JS callback and every attached listener are removed and
        // the pending auto-close task is cancelled before super.onDestroy, so the bus no longer
        // holds them.
        setJsCallback(null);
        EventBus.getInstance().detach(EventType.PAY, payLoginCallback);
        EventBus.getInstance().detach(EventType.CLOSE, closeListener);
        EventBus.getInstance().detach(WebEventType.PAY_STATE, payStateListener);
        EventBus.getInstance().remove(showTimeTask);
        ActivityUtils.release(this);
        UserManager.refreshUserInfo();
        super.onDestroy();
        AccountManagerKt.appHost.getActivityLifecycle().onDestroyed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        AccountManagerKt.appHost.getActivityLifecycle().onWindowAttributesChanged(this, params);
    }

    @Override
    public void handleBack() {
        finishing = true;
        // The close is reported to VipPageTracker only for timed pages opened for super_vip.
        if (showTime > 0 && "super_vip".equals(payVipType)) {
            VipPageTracker.getInstance().onPageClosed(1);
        }
        finish();
        AccountManagerKt.appHost.getActivityLifecycle().onFinished(this);
    }

    /**
     * Posted with the capped delay. It does nothing if the page is already closing, so handleBack
     * runs at most once from this path.
     */
    private EventBus.Task showTimeTask = new EventBus.Task() {
        @Override
        public void call() {
            if (!finishing) {
                handleBack();
            }
        }
    };

}
