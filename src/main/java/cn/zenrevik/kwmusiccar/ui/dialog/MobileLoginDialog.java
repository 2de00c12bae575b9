/*
 * A login dialog that holds up to three pages in a view pager: a web page showing a scan code, an
 * account and password form, and a phone and verification code form. Nothing is inflated in the
 * constructors. onCreate runs on the first show, and inflateContent then builds the pager, after
 * which initViews hands the fields to a MobileLoginPresenter. The presenter reads inputs and
 * drives progress, toasts and the code countdown through the PlayerActionCallback methods near the
 * end. Login outcomes arrive over the EventBus, either as a pay result from the scan page or as a
 * login result that closes the dialog on success and sends a statistic. show() does not display
 * the dialog at once; it enqueues it and waits for the host.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import logging.Logger;

import tab.TabAdapter;

import tabstyle.IndicatorConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import pay.PayCallback;
import pay.PayCallbackAdapter;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.base.uilib.KwProgressDialog;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.PayUtils;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.KeyboardUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DimenUtils;
import cn.zenrevik.application.App;
import cn.zenrevik.base.util.HeaderSource;
import cn.zenrevik.base.util.HeaderSourceZ;
import cn.zenrevik.base.utils.X5WebManager;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicy;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.view.ClearEditText;
import cn.zenrevik.kwmusiccar.ui.view.EditTextSilenceViewGroup;
import cn.zenrevik.kwmusiccar.ui.view.VerificationCodeView;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.scanlogin.JsInterface;

import com.zenrevik.h5.KwWebView;
import com.zenrevik.h5.SslErrorCompat;
import com.zenrevik.h5.SslErrorHandlerCompat;
import com.zenrevik.h5.WebResourceErrorCompat;
import com.zenrevik.h5.WebResourceRequestCompat;
import com.zenrevik.h5.WebResourceResponseCompat;
import com.zenrevik.h5.WebViewHost;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import event.EventBus;
import event.EventType;

import event.WebEventType;

import theme.ThemeManager;

import m3.LoginListener;

import app.host.AccountManagerKt;

import kotlin.Unit;

import observer.ModeEvent;

import org.json.JSONObject;

import model.LoginTip;

import statistics.StatisticsUtils;

import uikit.LoginTipProvider;
import app.playback.ToastUtil;

import webcheck.WebViewChecker;

import webclient.KwWebViewClient;

import scheme.SchemeUtils;

/**
 * Passes itself to JsInterface and hands out its web view through getWebView. All three observers,
 * the click listener and the protocol spans are inner objects, so each one keeps this dialog
 * reachable for as long as it is registered.
 */
public class MobileLoginDialog extends BaseDialog implements PlayerActionCallback, ShowableDialog, WebViewHost {
    /**
     * Kept from the constructor and used by the protocol span clicks and by applyTheme's color
     * lookups, unlike getContext() used elsewhere.
     */
    private final Context context;
    private MobileLoginPresenter presenter;
    private String source;
    private View registView;
    private View loginView;


    /**
     * Static, so every instance shares it. It turns true in onAttachedToWindow and false on
     * cancel, on dismiss and in onDetachedFromWindow, whichever comes first.
     */
    public static boolean sLoginShowing = false;

    private ClearEditText accountInput;
    private ClearEditText passwordInput;
    private TextView loginButton;
    private ImageView rememberCheck;
    private TextView rememberText;

    private TextView loginProtocolText;
    private TextView forgetPswText;

    private ClearEditText phoneInput;
    private ClearEditText codeInput;
    private TextView registProtocolText;
    private TextView registButton;
    private VerificationCodeView verifyCodeView;

    /**
     * Both boxes flip their selected state on click. That state is what isLoading and isEnabled
     * report, and nothing else reads it in this class.
     */
    private ImageView acceptCheck, reLoginCheck;

    /**
     * Set by a scan result here (0) and by the presenter (1 account, 2 phone). The success and
     * failure reports read it.
     */
    public static int lastLoginType = -1;

    /**
     * Created on the first setSourceName call and reused afterwards. Any login result dismisses it
     * if it is showing, and dismissProgress dismisses it too.
     */
    private KwProgressDialog progressDialog = null;

    private View scanView;
    private KwWebView webView;
    private JsInterface jsInterface;

    /**
     * Four scan page bases, of which createScanUrl picks one from the debug flag and deep mode.
     * Each one already ends in "?" or "&", so the query is appended directly after it.
     */
    private final String loginQrUrl = "https://h5app.music.example/m/newcarlogin/loginQrcode.html?";
    private final String loginQrUrlDark = "https://h5app.music.example/m/newcarlogin/loginQrcode.html?bg=black&nightMode=1&";
    private final String testLoginQrUrl = "https://h5app-test.music.example/m/newcarlogin/loginQrcode.html?";
    private final String testLoginQrUrlDark = "https://h5app-test.music.example/m/newcarlogin/loginQrcode.html?nightMode=1&";


    private View stateLayout;
    private TextView nameText;
    private View loadingLayout;
    private ImageView loadingImage;
    private TextView loadingText;
    /**
     * The cover state is kept here even before the cover views exist. initViews and setupWebView
     * apply it once they have been inflated.
     */
    private boolean coverShown = false;
    private String coverMessage = "此场景暂时不可用";
    private View webViewCover;

    private View backgroundView;
    private TextView bottomDescText;
    private View secondaryBgView;
    private EditTextSilenceViewGroup rootGroup;

    /**
     * Read once in inflateContent. While it is null, onTabSelected does nothing and the bottom
     * notice keeps its inflated state.
     */
    private LoginTip loginInfo;

    private ViewPager viewPager;
    private KwIndicator indicator;
    private TabAdapter tabAdapter;
    private List<String> tabTitles;
    /**
     * pageViews and tabTitles are filled in the same order in initViewPager, so page i is shown
     * under title i.
     */
    private List<View> pageViews;
    private View coverLayout;
    private TextView coverTipText;

    private int dialogGap;

    public MobileLoginDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The source is appended to the scan URL as fromsrc. The one-argument constructor leaves it
     * null, and the URL then omits that parameter.
     */
    public MobileLoginDialog(Context context, String source) {
        super(context);
        this.context = context;
        this.source = source;
    }

    /**
     * Guards attach and detach together. The three observers are therefore registered at most
     * once, however many of onCreate, onAttachedToWindow, cancel, dismiss and detach run and in
     * whatever order.
     */
    private boolean observersAttached;

    /**
     * Called from both onCreate and onAttachedToWindow. On the first show both run, and the second
     * call returns at the flag.
     */
    private void attachObserversIfNeeded() {
        if (observersAttached) {
            return;
        }
        Logger.warn(TAG, "[attachObsIfNeeded] " + this);
        observersAttached = true;
        EventBus.getInstance().attach(EventType.PAY, loginResultListener);
        EventBus.getInstance().attach(WebEventType.DEEP_MODE, deepModeListener);
        EventBus.getInstance().attach(EventType.USER_INFO, userInfoObserver);
    }

    /**
     * Cancel, dismiss and onDetachedFromWindow all call this. Only the first of them detaches; the
     * others find the flag already cleared.
     */
    private void detachObserversIfNeeded() {
        if (!observersAttached) {
            return;
        }
        Logger.warn(TAG, "[detachObsIfNeeded]");
        observersAttached = false;
        EventBus.getInstance().detach(EventType.PAY, loginResultListener);
        EventBus.getInstance().detach(WebEventType.DEEP_MODE, deepModeListener);
        EventBus.getInstance().detach(EventType.USER_INFO, userInfoObserver);
    }

    /**
     * 深色浅色切换监听
     */
    private final ModeEvent deepModeListener = new ModeEvent() {
        @Override
        public void onDeepModeChanged(boolean deep) {
            applyTheme();
            if (jsInterface != null) {
                jsInterface.notifyDeepSwitch(deep);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here so that a dialog created again does not report an earlier success through
        // isLoginSucceeded.
        loginSucceeded = false;
        attachObserversIfNeeded();
        initDialog();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the verification code countdown so that it does not keep ticking on a view that is
        // no longer attached.
        if (verifyCodeView != null) {
            verifyCodeView.stopCountDown();
        }
        if (webView != null) {
            // Errors while resetting the layer type are swallowed, so removeAllViews and destroy
            // still run.
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable e) {
            }
            webView.removeAllViews();
            webView.destroy();
            // With the field nulled, a delayed load task from refreshScanCode or setupWebView that
            // fires later returns without loading, and getWebView returns null.
            webView = null;
        }
        if (jsInterface != null) {
            jsInterface.release();
        }
        // The protocol spans capture this dialog. Clearing them drops those references from the
        // text views.
        clearSpans(loginProtocolSpan);
        clearSpans(registProtocolSpan);
        sLoginShowing = false;
        detachObserversIfNeeded();
        super.onDetachedFromWindow();
    }

    /**
     * Public because PlayerActionCallback declares it; the dialog starts as any dialog does.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Public because PlayerActionCallback declares it; the dialog stops as any dialog does.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachObserversIfNeeded();
        // Runs on every attach, and re-attaches the observers if a cancel or dismiss had detached
        // them.
        sLoginShowing = true;
        Logger.debug(TAG, "onAttachedToWindow isShow");
    }

    private SpannableStringBuilder loginProtocolSpan;
    private SpannableStringBuilder registProtocolSpan;

    private boolean loginSucceeded = false;


    /**
     * Accepts null because the spans are only built in initViews.
     */
    private void clearSpans(SpannableStringBuilder spans) {
        if (spans == null) {
            return;
        }
        spans.clearSpans();
    }


    /**
     * The wrappers are installed through super because the overridden setters below only swap the
     * delegate inside each wrapper. A caller's listener therefore always runs inside a wrapper,
     * which also reports the event and detaches the observers.
     */
    private void initDialog() {
        inflateContent();
        super.setOnCancelListener(cancelHolder);
        super.setOnShowListener(showHolder);
        super.setOnDismissListener(dismissHolder);
        Logger.info(TAG, "init");
    }


    /**
     * Sends NAME and PSRC, both set to the page id, followed by every extra parameter. The show
     * wrapper calls it on each show.
     */
    public void reportPageIn() {
        StringBuilder builder = new StringBuilder();
        StatisticsUtils.append(builder, "NAME", getPageId());
        StatisticsUtils.append(builder, "PSRC", getPageId());
        for (String key : extraParams.keySet()) {
            StatisticsUtils.append(builder, key, extraParams.get(key));
        }
        StatisticsUtils.send("PAGE_IN", builder.toString());
    }

    /**
     * Called from userInfoObserver only when the login succeeded while the dialog was showing.
     * lastLoginType supplies the type.
     */
    public void reportLoginSuccess(int type) {
        StringBuilder builder = new StringBuilder();
        StatisticsUtils.append(builder, "page_id", getPageId());
        for (String key : extraParams.keySet()) {
            StatisticsUtils.append(builder, key, extraParams.get(key));
        }
        // For example, type 0 gives the scan label and type 1 the account label. Any other value,
        // including the initial -1, falls through to the quick login label.
        StatisticsUtils.append(builder, "login_type", type == 0 ? "扫码登录" : (type == 1 ? "账号登录" : "快捷登录"));
        StatisticsUtils.send("LOGIN", builder.toString());
    }

    /**
     * Carries the same fields as the success report, under a different event, and is sent for
     * every failed login result, whether or not the dialog is showing.
     */
    public void reportLoginFail(int type) {
        StringBuilder builder = new StringBuilder();
        StatisticsUtils.append(builder, "page_id", getPageId());
        for (String key : extraParams.keySet()) {
            StatisticsUtils.append(builder, key, extraParams.get(key));
        }
        StatisticsUtils.append(builder, "login_type", type == 0 ? "扫码登录" : (type == 1 ? "账号登录" : "快捷登录"));
        StatisticsUtils.send("LOGIN_FAIL", builder.toString());
    }

    /**
     * Only the cancel wrapper calls this, so a dismiss after a successful login sends no cancel
     * event.
     */
    public void reportLoginCancel() {
        StringBuilder builder = new StringBuilder();
        StatisticsUtils.append(builder, "EVENT_NAME", "CLICK_LOGIN_CANCLE");
        StatisticsUtils.append(builder, "page_id", getPageId());
        for (String key : extraParams.keySet()) {
            StatisticsUtils.append(builder, key, extraParams.get(key));
        }
        StatisticsUtils.send("OPERATION_STATISTICS", builder.toString());
    }


    @SuppressLint("JavascriptInterface")
    private void initViews() {
        // The presenter must exist before anything below runs, because the click listener and the
        // protocol spans call it.
        presenter = new MobileLoginPresenter(this, getContext());
        accountInput = loginView.findViewById(R.id.loginName);
        passwordInput = loginView.findViewById(R.id.loginPsw);
        loginButton = loginView.findViewById(R.id.btnLogin);
        loginButton.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.btn_batch_operation_add_selector));
        loginButton.setTextColor(ThemeManager.getInstance().getColor(R.color.text_color_mobielogin));
        loginButton.setOnClickListener(clickListener);

        rememberCheck = loginView.findViewById(R.id.checkRemberPsw);
        // The remember-password box starts selected, so isPlaying reports true until the user
        // clears it.
        rememberCheck.setSelected(true);
        rememberCheck.setOnClickListener(clickListener);
        rememberText = loginView.findViewById(R.id.tvRemberPsw);
        rememberText.setOnClickListener(clickListener);

        loginProtocolText = loginView.findViewById(R.id.tv_user_protocol);
        forgetPswText = loginView.findViewById(R.id.forgetPsw);
        forgetPswText.setOnClickListener(clickListener);

        phoneInput = registView.findViewById(R.id.phoneNum);
        codeInput = registView.findViewById(R.id.msgCode);

        registProtocolText = registView.findViewById(R.id.tv_user_protocol);
        registButton = registView.findViewById(R.id.btnRegist);
        registButton.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.btn_batch_operation_add_selector));
        registButton.setTextColor(ThemeManager.getInstance().getColor(R.color.text_color_mobielogin));
        registButton.setOnClickListener(clickListener);

        verifyCodeView = registView.findViewById(R.id.btnGetCode);
        verifyCodeView.setOnClickListener(clickListener);
        verifyCodeView.setEnabled(true);

        acceptCheck = registView.findViewById(R.id.checkAccept);
        acceptCheck.setOnClickListener(clickListener);

        reLoginCheck = loginView.findViewById(R.id.check_re_login);
        reLoginCheck.setOnClickListener(clickListener);

        // When the presenter has a non-empty saved account, it is filled in as the account.
        String userName = presenter.getSavedAccount();
        if (!TextUtils.isEmpty(userName)) {
            accountInput.setText(userName);
        }

        // The scan views exist only when initViewPager inflated the scan page. Without it webView
        // stays null, and setupWebView takes its fallback path.
        if (scanView != null) {
            webViewCover = scanView.findViewById(R.id.webview_cover);
            webView = scanView.findViewById(R.id.webview);

            coverLayout = scanView.findViewById(R.id.fl_cover);
            coverTipText = coverLayout.findViewById(R.id.tv_full_tip);
            coverLayout.findViewById(R.id.iv_cover_back).setVisibility(View.INVISIBLE);

            coverLayout.setBackgroundResource(R.drawable.shap_login_dialog_tip_cover_bg);

            stateLayout = scanView.findViewById(R.id.layout_state);
            // This is the retry layout, shown after a main-frame load error. Tapping it goes to
            // refreshScanCode through the shared click listener.
            stateLayout.setOnClickListener(clickListener);
            stateLayout.setClickable(true);
            nameText = scanView.findViewById(R.id.tv_name);
            loadingLayout = scanView.findViewById(R.id.layout_loading);
            loadingImage = scanView.findViewById(R.id.iv_loading);
            loadingText = scanView.findViewById(R.id.tv_loading);
        }

        // The spans are kept in fields so that onDetachedFromWindow can clear them.
        loginProtocolSpan = buildProtocolText(loginProtocolText);
        registProtocolSpan = buildProtocolText(registProtocolText);

        // setupWebView needs the views found above. showCover then applies a cover state recorded
        // before those views existed.
        setupWebView();
        showCover(coverShown, coverMessage);
    }

    /**
     * One listener serves every clickable view and dispatches on the view id. An id not listed
     * here does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.login_close:
                    dismiss();
                    break;
                case R.id.btnLogin:
                    presenter.login();
                    break;
                case R.id.checkAccept:
                    acceptCheck.setSelected(!acceptCheck.isSelected());
                    break;
                case R.id.btnRegist:
                    presenter.loginByPhone();
                    break;
                case R.id.btnGetCode:
                    presenter.getVerifyCode();
                    break;
                case R.id.checkRemberPsw:
                case R.id.tvRemberPsw:
                    rememberCheck.setSelected(!rememberCheck.isSelected());
                    break;
                case R.id.check_re_login:
                    reLoginCheck.setSelected(!reLoginCheck.isSelected());
                    break;
                case R.id.forgetPsw:
                    presenter.forgetPassword();
                    break;
                case R.id.layout_state:
                    refreshScanCode();
                    break;
            }
        }
    };

    /**
     * Without a network it only shows a toast and leaves the page as it is. Otherwise it reloads a
     * freshly built URL after 200 ms, and onPageStarted then brings the loading view back.
     */
    private void refreshScanCode() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.postToast("网络异常");
            return;
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            EventBus.getInstance().postDelayed(200, new EventBus.Task() {
                @Override
                public void call() {
                    // The dialog may have been detached during the delay, which nulls webView.
                    if (webView == null) {
                        return;
                    }
                    webView.loadUrl(createScanUrl());
                }
            });
        }
    }

    /**
     * Must run before initViews, because it inflates the page views that initViews searches.
     */
    private void initViewPager(View dialogContainer) {
        viewPager = dialogContainer.findViewById(R.id.viewPager);

        tabAdapter = new TabAdapter(getContext()) {
            @Override
            protected IndicatorConfig createIndicatorConfig() {
                return new IndicatorConfig.Builder()
                        .lineHeight(DimenUtils.getDimenPx(getContext(), R.dimen.x5, 0))
                        .roundLine(true)
                        .lineWidth(DimenUtils.getDimenPx(getContext(), R.dimen.x30, 0))
                        .yOffset(DimenUtils.getDimenPx(getContext(), R.dimen.x1, 0))
                        .mode(2)
                        .roundRadius(DimenUtils.getDimenPx(getContext(), R.dimen.x3, 0))
                        .startInterpolator(new AccelerateDecelerateInterpolator())
                        .endInterpolator(new DecelerateInterpolator())
                        .build();
            }

            @Override
            public int getCount() {
                // Counts the titles rather than the pages. The two lists are filled to the same
                // length further down this method.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public CharSequence getTitle(int position) {
                // This falls back to the adapter's default title while tabTitles is unset or
                // empty.
                if (tabTitles == null || tabTitles.size() <= 0) {
                    return super.getTitle(position);
                }
                return tabTitles.get(position);
            }
        };
        float textSize = getContext().getResources().getDimension(R.dimen.login_dlg_tab_size);
        tabAdapter.setTextSize(textSize, textSize);
        indicator = dialogContainer.findViewById(R.id.indicator);

        pageViews = new ArrayList<>();
        // The scan page is inflated only when the web view check passes, so the pager holds either
        // three pages or only the two forms.
        if (WebViewChecker.isWebViewAvailable()) {
            scanView = View.inflate(getContext(), R.layout.fragment_login_scan, null);
        } else {
            Logger.debug(TAG, "WebView check fail");
        }
        loginView = View.inflate(getContext(), R.layout.fragment_login, null);
        registView = View.inflate(getContext(), R.layout.fragment_mobie_regist, null);

        if (scanView != null) {
            pageViews.add(scanView);
        }
        pageViews.add(loginView);
        pageViews.add(registView);


        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pageViews, getContext());

        viewPager.setAdapter(viewPagerAdapter);

        // With at most three pages and a limit of 2 on each side, every page stays instantiated
        // from any position. The adapter's destroyItem therefore never removes the scan web view
        // while the user switches tabs.
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(2);

        tabTitles = new ArrayList<>();
        if (scanView != null) {
            tabTitles.add("扫码登录");
        }
        tabTitles.add("账号登录");
        tabTitles.add("快捷登录");

        // The indicator builds its titles from the adapter, so it gets it once tabTitles is filled.
        indicator.setAdapter(tabAdapter);
        indicator.bindViewPager(viewPager);
    }


    /**
     * Builds the scan page URL from the base and device headers. For example, a model of "Car Unit
     * 2" becomes "CarUnit2" and is sent as devType, while dev_name comes from HeaderSourceZ. An
     * empty device id is sent as "0". Values are appended as they are, so the result is the base
     * followed by "apiversion=4&dev_id=…".
     */
    private String createScanUrl() {
        String devName = Build.MODEL;
        if (devName.contains(" ")) {
            devName = devName.replaceAll(" ", "");
        }

        String devId = HeaderSource.getDeviceId();
        if (TextUtils.isEmpty(devId)) {
            devId = "0";
        }

        String path = ThemeManager.getInstance().isDeepMode() ? loginQrUrlDark : loginQrUrl;
        // In a debug config the test bases are used, with the deep mode choice applied to them as
        // well, and path is ignored.
        String finalUrl = App.IS_DEBUG_CONFIG ? (ThemeManager.getInstance().isDeepMode() ? testLoginQrUrlDark : testLoginQrUrl) : path;
        StringBuilder buffer = new StringBuilder();
        buffer.append(finalUrl);
        // 协议版本
        buffer.append("apiversion=").append(4);
        // 设备id（如果没有，那么设置为默认值0）
        buffer.append("&dev_id=").append(devId);
        buffer.append("&dev_name=").append(HeaderSourceZ.deviceName);
        buffer.append("&urlencode=0");

        buffer.append("&src=").append(HeaderSource.getSource());
        buffer.append("&packageName=").append(HeaderSourceZ.getPackageName());
        buffer.append("&packageSign=").append(HeaderSourceZ.getPackageSign());
        // For example, a 1920 by 720 screen is sent as "1920*720".
        buffer.append("&devResolution=" + HeaderSourceZ.screenWidth + "*" + HeaderSourceZ.screenHeight);

        buffer.append("&from=android_car");
        buffer.append("&devType=").append(devName);
        buffer.append("&sx=").append(HeaderSourceZ.getSx());

        buffer.append("&version=" + HeaderSource.versionName);

        Logger.debug("TAg", "TextUtils.isEmpty(src):" + TextUtils.isEmpty(source) + " ,src:" + source);
        if (!TextUtils.isEmpty(source)) {
            buffer.append("&fromsrc=").append(source);
        }

        Logger.info(TAG, "createScanUrl:" + buffer);
        return buffer.toString();
    }


    /**
     * Configures the scan web view and routes pager page changes to onTabSelected. Both paths end
     * by calling onTabSelected(0), because the current item was set in initViewPager before any
     * listener existed, so no selection callback reports page 0.
     */
    private void setupWebView() {
        if (webView == null) {
            Logger.warn(TAG, "webview is null");
            // Without the scan page the other tabs still hear their selection.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    onTabSelected(position);
                }
            });
            onTabSelected(0);
            return;
        }

        if (X5WebManager.INSTANCE.isX5WebView(webView)) {
            Logger.debug(TAG, "webview is [X5WebView]");
        } else {
            Logger.debug(TAG, "webview is [SystemWebView]");
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);// 不支持缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        String userAgentString = settings.getUserAgentString();
        // Appends a fixed marker to the engine's default user agent rather than replacing it.
        userAgentString = userAgentString + "/ kuwopage";
        settings.setUserAgentString(userAgentString);

        jsInterface = new JsInterface(this);
        // The page script reaches this object as a global under the name given here, so that name
        // and the page must agree.
        webView.addJavascriptInterface(jsInterface, "KuwoInterface");

        // The first load is delayed by 200 ms in the same way as a manual refresh, and it also
        // checks for a web view destroyed in the meantime.
        EventBus.getInstance().postDelayed(200, new EventBus.Task() {
            @Override
            public void call() {
                if (webView == null) {
                    return;
                }
                webView.loadUrl(createScanUrl());
            }
        });

        webView.setWebViewClient(new KwWebViewClient(webView) {
            // Tracks one load: onPageStarted resets it, a main-frame error sets it, and
            // onPageFinished reads it.
            private boolean hasError;

            @Override
            public void onPageFinished(KwWebView view, String url) {
                super.onPageFinished(view, url);
                Logger.info(TAG, "onPageFinished:" + url);
                View loadingView = loadingLayout;
                ViewUtils.setVisibility(View.GONE, loadingView);

                // After a main-frame error, the cover and the retry layout stay up even when the
                // load finishes.
                if (!hasError) {
                    webViewCover.setVisibility(View.GONE);
                    ViewUtils.setVisibility(View.GONE, stateLayout);
                }
            }

            @Override
            public void onPageStarted(KwWebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.info(TAG, "onPageStarted:" + url);
                hasError = false;
                // The cover hides the page during every load, and is removed only by a load that
                // finishes without error.
                webViewCover.setVisibility(View.VISIBLE);
                if (loadingLayout != null) {
                    ViewUtils.setVisibility(View.GONE, stateLayout);
                    ViewUtils.setVisibility(View.VISIBLE, loadingLayout);
                    // The loading image's drawable is cast to a frame animation and started.
                    // onPageFinished only hides the layout and does not stop the animation.
                    AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                }
            }

            @Override
            public void onReceivedError(KwWebView view, int errorCode, String description, String failingUrl) {
                // This older overload only logs. The retry state comes from the request overload
                // below.
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.info(TAG, "[onReceivedError]:" + errorCode + ", " + description + ", " + failingUrl);
            }

            @Override
            public void onReceivedError(KwWebView view, WebResourceRequestCompat request, WebResourceErrorCompat error) {
                super.onReceivedError(view, request, error);
                if (error != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Logger.info(TAG, "[onReceivedError] error:" + error.getErrorCode() + ", " + error.getDescription());
                } else {
                    Logger.info(TAG, "[onReceivedError] error:" + (error));
                }
                // Errors from sub-resources such as images or scripts are logged but ignored. Only
                // a failure of the main document, or a null request, shows the retry layout.
                if (request != null && !request.isForMainFrame()) {
                    return;
                }
                hasError = true;
                ViewUtils.setVisibility(View.GONE, loadingLayout);
                ViewUtils.setVisibility(View.VISIBLE, stateLayout);
            }

            @Override
            public void onReceivedHttpError(KwWebView view, WebResourceRequestCompat request, WebResourceResponseCompat errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (errorResponse == null) {
                    Logger.warn(TAG, "[onReceivedHttpError] errorResponse is null");
                    return;
                }
                Logger.info(TAG, "onReceivedHttpError:" + errorResponse.getStatusCode() + ", " + errorResponse.getReasonPhrase());
            }

            @Override
            public void onReceivedSslError(KwWebView view, SslErrorHandlerCompat handler, SslErrorCompat error) {
                // Handling is left to the superclass, and the error is only logged here.
                super.onReceivedSslError(view, handler, error);
                Logger.info(TAG, "onReceivedSslError:" + (error == null ? "" : error.toString()));
            }

            @Override
            public boolean shouldOverrideUrlLoading(@Nullable KwWebView view, @Nullable String url) {
                // Returns handleUrl's answer directly: true for an app scheme the app opened, and
                // false so the web view loads http, https or null itself.
                return MobileLoginDialog.this.handleUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(@Nullable KwWebView view, @Nullable WebResourceRequestCompat request) {
                // When handleUrl does not take the link, the decision goes to the superclass.
                if (request != null && request.getUrl() != null) {
                    boolean handled = MobileLoginDialog.this.handleUrl(request.getUrl().toString());
                    if (handled) {
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }
        });

        // This setter holds a single listener, so calling it again replaces the previous one. Its
        // only work is onPageSelected.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // showCover runs again now that the web view path has finished setting up.
        showCover(coverShown, coverMessage);
        onTabSelected(0);
    }

    /**
     * For example, when the tip's scene is its scan scene and index is 0, the notice is hidden.
     * With any other index, or any other scene, bindNotice shows the notice and its link, or hides
     * it when the notice is empty.
     */
    private void onTabSelected(int index) {
        if (loginInfo == null) {
            return;
        }
        if (loginInfo.getScene().equals(loginInfo.getScanScene())) {
            if (index == 0) {
                ViewUtils.setVisibility(View.GONE, bottomDescText);
                return;
            }
        }
        bindNotice(loginInfo.getNotice(), loginInfo.getLink());

    }

    /**
     * Links of the scan page that are no web pages (app schemes) are opened by the app; the web
     * view loads the others.
     */
    private boolean handleUrl(String url) {
        // For example, an app scheme link is passed to SchemeUtils.open and reported as handled. A
        // null URL or any http or https URL is left to the web view.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        SchemeUtils.open(url);
        return true;
    }

    /**
     * lastLoginType is set before the result is handled, so the login result that may follow
     * reports a scan login.
     */
    private void onLoginCallback(JSONObject data) {
        lastLoginType = 0;
        PayUtils.handleResult(data);
    }

    /**
     * 登录回调
     */
    PayCallback loginResultListener = new PayCallbackAdapter() {
        @Override
        public void onPayResult(@NonNull JSONObject data, boolean result) {
            onLoginCallback(data);
        }
    };

    /**
     * 登录监听
     */
    private final LoginListener userInfoObserver = new LoginListener() {
        @Override
        public void onLogin(boolean isLogin, String err, String type) {
            Logger.info("MobileLoginDialog-onLogin", "MobieLoginDialog-IUserInfoMgrObserver_OnLogin");
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (isLogin) {
                if (isShowing()) {
                    // The flag is set before dismiss so that dismiss listeners already see
                    // isLoginSucceeded as true. A success that arrives while the dialog is not
                    // showing is neither recorded nor reported.
                    loginSucceeded = true;
                    dismiss();
                    reportLoginSuccess(lastLoginType);
                }
            } else {
                reportLoginFail(lastLoginType);
                // A result of type "1" with that parameter error message gets a fixed toast
                // instead of the server text.
                if (type.equals("1") && "参数错误".equals(err)) {
                    ToastUtil.postToast("账号或验证码错误");
                } else {
                    // When err holds both markers, the text between them is shown with "null"
                    // removed. For example, "code:5 message:bad input errType:2" shows "bad input
                    // ". An err without either marker is shown unchanged.
                    ToastUtil.postToast(NumberUtils.isNotEmpty(err) && err.contains("message:") && err.contains("errType:") ? err.substring(err.indexOf("message:") + "message:".length(), err.indexOf("errType:")).replace("null", "") : err);
                }
            }
        }
    };

    /**
     * Installed once in initDialog. setOnCancelListener only replaces the delegate inside it.
     */
    private final CancelListenerWrapper cancelHolder = new CancelListenerWrapper();

    /**
     * 监听关闭，包装外部监听
     */
    private class CancelListenerWrapper implements DialogInterface.OnCancelListener {
        private OnCancelListener listener;

        @Override
        public void onCancel(DialogInterface dialog) {
            // Detaches before calling the delegate and sends the cancel report last.
            sLoginShowing = false;
            detachObserversIfNeeded();
            OnCancelListener delegate = listener;
            if (delegate != null) {
                delegate.onCancel(dialog);
            }
            reportLoginCancel();
        }
    }

    /**
     * Sends the page-in report after the delegate on every show, including later shows of the same
     * dialog.
     */
    private final ShowListenerWrapper showHolder = new ShowListenerWrapper();

    private class ShowListenerWrapper implements DialogInterface.OnShowListener {
        private OnShowListener listener;

        @Override
        public void onShow(DialogInterface dialog) {
            OnShowListener delegate = listener;
            if (delegate != null) {
                delegate.onShow(dialog);
            }
            reportPageIn();
        }
    }

    private final DismissListenerWrapper dismissHolder = new DismissListenerWrapper();

    /**
     * Clears the showing flag and the observers before the delegate runs, so the delegate already
     * sees sLoginShowing as false.
     */
    private class DismissListenerWrapper implements DialogInterface.OnDismissListener {
        private OnDismissListener listener;

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            OnDismissListener delegate = listener;
            sLoginShowing = false;
            detachObserversIfNeeded();
            if (delegate != null) {
                delegate.onDismiss(dialogInterface);
            }
        }
    }

    /**
     * Each field gets its own drawable with square bounds taken from one dimension, which
     * setClearDrawable uses as the clear icon. Null fields are skipped, and a null array returns
     * at once.
     */
    public void setDeleteIcon(int resId, ClearEditText... edit) {
        if (edit == null) {
            return;
        }
        for (ClearEditText editText : edit) {
            if (editText == null) {
                continue;
            }
            Drawable drawable = ThemeManager.getInstance().getDrawable(resId);
            int margin = DimenUtils.getDimenPx(KwApp.getInstance(), R.dimen.login_input_text, 0);
            drawable.setBounds(0, 0, margin, margin);
            editText.setClearDrawable(drawable);
        }
    }

    /**
     * The link is captured when the listener is made, so each call replaces the listener along
     * with the text. A tap opens the link from the active main activity.
     */
    private void bindNotice(String notice, final String link) {
        if (!TextUtils.isEmpty(notice)) {
            ViewUtils.setVisibility(View.VISIBLE, bottomDescText);
            ViewUtils.setText(notice, bottomDescText);
            ViewUtils.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.openWebPage(MainActivity.getActiveInstance(), link, "", false);
                }
            }, bottomDescText);
        } else {
            ViewUtils.setVisibility(View.GONE, bottomDescText);
        }
    }

    /**
     * Formats the login text with both policy names and makes each name clickable. For example, if
     * desc were "Read A and B", kwDesc "A" gets the span 5 to 6 and "B" the span 11 to 12. indexOf
     * finds the first occurrence of each name. The movement method is needed for a ClickableSpan
     * to receive taps.
     */
    private SpannableStringBuilder buildProtocolText(final TextView protocolText) {
        final String kwDesc = KwApp.getInstance().getString(R.string.app_privacy_policy_kw_policy);
        ProtocolSpan kwSpan = new ProtocolSpan() {
            @Override
            public void onSpanClick(@NonNull View widget) {
                presenter.openProtocol(context, kwDesc, PrivacyPolicy.getUserPrivacyUrl(true));
            }
        };

        final String userProtocolDesc = KwApp.getInstance().getString(R.string.app_privacy_policy_user_privacy);
        ProtocolSpan userProSpan = new ProtocolSpan() {
            @Override
            public void onSpanClick(@NonNull View widget) {
                presenter.openProtocol(context, userProtocolDesc, PrivacyPolicy.getPrivacyUrl(true));
            }
        };
        String desc = KwApp.getInstance().getString(R.string.app_privacy_policy_login_content, kwDesc, userProtocolDesc);
        SpannableStringBuilder spannable = new SpannableStringBuilder(desc);
        int kwIndex = desc.indexOf(kwDesc);
        spannable.setSpan(kwSpan, kwIndex, kwIndex + kwDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int uIndex = desc.indexOf(userProtocolDesc);
        spannable.setSpan(userProSpan, uIndex, uIndex + userProtocolDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolText.setText(spannable);
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        return spannable;
    }

    /**
     * Draws each policy name in one fixed color without underline. onClick is final, so every
     * subclass gets the network check below.
     */
    private abstract static class ProtocolSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.parseColor("#FF157AFF"));
            ds.setUnderlineText(false);
        }

        @Override
        public final void onClick(@NonNull View widget) {
            // Without a network the tap is dropped silently and no page opens.
            if (NetworkUtils.isNetworkAvailable()) {
                onSpanClick(widget);
            }
        }

        public abstract void onSpanClick(@NonNull View widget);
    }


    /**
     * Every report uses this fixed page id.
     */
    private String getPageId() {
        return "LoginPage";
    }

    /**
     * The PlayerActionCallback methods from here on are mapped onto this dialog's fields.
     * isLoading answers with the accept box's selected state.
     */
    @Override
    public boolean isLoading() {
        return acceptCheck.isSelected();
    }

    /**
     * Answers with the remember-password box, which starts selected in initViews.
     */
    @Override
    public boolean isPlaying() {
        return rememberCheck.isSelected();
    }

    /**
     * Answers with the re-login box on the account page.
     */
    @Override
    public boolean isEnabled() {
        return reLoginCheck.isSelected();
    }

    /**
     * These four callbacks have empty bodies, so calling them has no effect here.
     */
    @Override
    public void reset() {

    }

    @Override
    public void showConfirmDialog(@Nullable String positive, @Nullable String negative, boolean isHighLight) {

    }

    @Override
    public void onMessage(@Nullable String data) {

    }

    @Override
    public void setLoading(boolean visible) {

    }

    @Override
    @Nullable
    public KwWebView getWebView() {
        return webView;
    }

    /**
     * Returns the account field with surrounding spaces trimmed.
     */
    @Override
    public String getAlbumName() {
        return accountInput.getText().toString().trim();
    }

    /**
     * Creates the progress dialog on first use with outside touches disabled, then sets the
     * message and shows it. Later calls reuse the same dialog.
     */
    @Override
    public void setSourceName(String sourceName) {
        if (progressDialog == null) {
            progressDialog = new KwProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(sourceName);
        progressDialog.show();
    }

    /**
     * Shows the text as a toast and does not change any field.
     */
    @Override
    public void setSongName(String songName) {
        ToastUtil.postToast(songName);
    }

    /**
     * Returns the phone field, trimmed.
     */
    @Override
    public String getArtistName() {
        return phoneInput.getText().toString().trim();
    }

    /**
     * Returns the password untrimmed, unlike the other getters, so leading and trailing spaces are
     * sent as part of the password.
     */
    @Override
    public String getSongName() {
        return passwordInput.getText().toString();
    }


    /**
     * Returns the verification code field, trimmed.
     */
    @Override
    public String getSourceName() {
        return codeInput.getText().toString().trim();
    }

    /**
     * True only after a login result arrived while this dialog was showing. onCreate clears it
     * again.
     */
    @Override
    public boolean isLoginSucceeded() {
        return loginSucceeded;
    }

    /**
     * Starts the countdown on the get-code view, which onDetachedFromWindow stops.
     */
    @Override
    public void onError() {
        verifyCodeView.startCountDown();
    }

    /**
     * Shows a dialog with a single button that only closes it. The second button text is null.
     */
    public void showResetPasswordTip() {
        DialogHelper.showSimpleWhiteDialog(getContext(),
                "悦音提示",
                "请登录手机版悦音进行密码重置",
                "确定", null,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the live map rather than a copy, so entries a caller puts in appear in every later
     * report.
     */
    @NonNull
    @Override
    public Map<String, String> getExtras() {
        return extraParams;
    }

    private final Map<String, String> extraParams = new HashMap<>();

    /**
     * Serves the prepared page views instead of creating them. The same view objects go back into
     * the container each time.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private List<View> pages;


        private Context context;

        public ViewPagerAdapter(List<View> pages, Context context) {
            this.pages = pages;
            this.context = context;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container but keeps it in pages, so it can be added again.
            container.removeView(pages.get(position));
        }
    }

    private static final String TAG = "MobileLoginDialog";

    /**
     * For example, initViews calls this with coverShown false. If the inflated cover is still
     * visible, the early check fails and the cover is made invisible. A showing call also silences
     * the root group and hides the keyboard.
     */
    public void showCover(boolean show, String msg) {
        // Repeated calls with the same state do nothing once the cover shows it. The state, and the message when showing
        // with a non-empty msg, are stored before the view check, so a call made before the views
        // exist is still recorded.
        if (coverShown == show && (coverLayout == null || coverLayout.getVisibility() == (show ? View.VISIBLE : View.INVISIBLE))) {
            return;
        }
        if (!TextUtils.isEmpty(msg) && show) {
            coverMessage = msg;
        }
        coverShown = show;
        if (coverLayout == null || coverTipText == null || rootGroup == null) {
            return;
        }
        rootGroup.setSilence(show);
        if (show) {
            // 遮罩弹出提示
            coverLayout.setVisibility(View.VISIBLE);
            coverTipText.setText(msg);
            KeyboardUtils.hideSoftInput(rootGroup);

            // On any page after the first, the cover message is also sent as a toast.
            if (viewPager != null && viewPager.getCurrentItem() > 0) {
                ToastUtil.postToast(coverMessage);
            }
        } else {
            coverLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the normal show. The dialog only appears once the queue runs it and the host
     * agrees.
     */
    @Override
    public void show() {
        MobileLoginDialog dialog = this;
        // Showing is deferred. The dialog goes into the shared dialog queue, and when its turn
        // comes, showWhenAvailable asks the host before super.show() finally runs.
        AccountManagerKt.displayConfig.getDialogQueue().enqueue(this, 1, () -> dialog.showWhenAvailable());
    }

    /**
     * These three setters only swap the delegate that each wrapper calls. The wrappers stay
     * installed and keep their own reporting and detaching.
     */
    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        cancelHolder.listener = listener;
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        dismissHolder.listener = listener;
    }

    @Override
    public void setOnShowListener(@Nullable OnShowListener listener) {
        showHolder.listener = listener;
    }

    /**
     * Called at the end of inflateContent and on every deep mode change. Each branch sets the same
     * views with either the deep or the shallow drawables and colors. Views that belong only to
     * the scan page are passed as they are, even when that page was not built.
     */
    @Override
    public void applyTheme() {
        if (ThemeManager.getInstance().isDeepMode()) {
            ViewUtils.setBackgroundResource(R.drawable.shape_black_login_dialog_bg, backgroundView, stateLayout);
            ViewUtils.setTextColor(context.getResources()
                    .getColor(R.color.kw_common_cl_white_alpha_60), bottomDescText);
            ViewUtils.setBackgroundResource(R.drawable.shape_black_login_dialog_sec_bg, secondaryBgView);
            if (tabAdapter != null) {
                tabAdapter.setSelectedColor(R.color.kw_color_white);
                tabAdapter.setNormalColor(R.color.deep_text_c2);
            }
        } else {
            ViewUtils.setBackgroundResource(R.drawable.shape_white_login_dialog_bg, backgroundView, stateLayout);
            ViewUtils.setTextColor(context.getResources()
                    .getColor(R.color.kw_common_cl_black_alpha_60), bottomDescText);
            ViewUtils.setBackgroundResource(R.drawable.shape_white_login_dialog_sec_bg, secondaryBgView);
            if (tabAdapter != null) {
                tabAdapter.setSelectedColor(R.color.kw_color_black);
                tabAdapter.setNormalColor(R.color.shallow_text_c2);
            }
        }
        // After the colors change, the pager's current page is passed to the adapter again.
        if (tabAdapter != null && viewPager != null) {
            tabAdapter.setCurrentIndex(viewPager.getCurrentItem());
        }

        if (ThemeManager.getInstance().isDeepMode()) {
            ViewUtils.setBackgroundResource(R.drawable.deep_webview_cover, webViewCover);
            ViewUtils.setBackgroundResource(R.color.dialog_bg_deep, webView);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), accountInput,
                    passwordInput, phoneInput, codeInput);
            setDeleteIcon(R.drawable.ic_delete, accountInput, passwordInput, phoneInput);
            ViewUtils.setHintTextColor(ThemeManager.getInstance()
                    .getColor(R.color.deep_text_c1), accountInput, passwordInput, phoneInput, codeInput);
            ViewUtils.setTextColor(ThemeManager.getInstance()
                    .getColor(R.color.deep_text_c1), verifyCodeView);
            ViewUtils.setBackgroundResource(R.drawable.login_edit_text_shape, accountInput,
                    passwordInput, phoneInput, codeInput, verifyCodeView);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c2), loginProtocolText,
                    rememberText, forgetPswText, registProtocolText);
            ViewUtils.setImageResource(R.drawable.select_batch_operation_deep_selector, acceptCheck,
                    reLoginCheck, rememberCheck);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.kw_common_cl_white_alpha_60), nameText,
                    loadingText);
        } else {
            ViewUtils.setBackgroundResource(R.drawable.shallow_webview_cover, webViewCover);
            ViewUtils.setBackgroundResource(R.color.dialog_bg_shallow, webView);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), accountInput,
                    passwordInput, phoneInput, codeInput);
            setDeleteIcon(R.drawable.shallow_ic_delete, accountInput, passwordInput, phoneInput);
            ViewUtils.setHintTextColor(ThemeManager.getInstance()
                    .getColor(R.color.shallow_text_c3_1), accountInput, passwordInput, phoneInput, codeInput);
            ViewUtils.setTextColor(ThemeManager.getInstance()
                    .getColor(R.color.shallow_text_c1), verifyCodeView);
            ViewUtils.setBackgroundResource(R.drawable.shallow_login_edit_text_shape, accountInput,
                    passwordInput, phoneInput, codeInput, verifyCodeView);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c2), loginProtocolText,
                    rememberText, forgetPswText, registProtocolText);
            ViewUtils.setImageResource(R.drawable.select_batch_operation_selector, acceptCheck,
                    reLoginCheck, rememberCheck);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.kw_common_cl_black_alpha_60), nameText,
                    loadingText);
        }
    }

    private void inflateContent() {
        // The tip is read first, because initViews reaches onTabSelected through setupWebView, and
        // onTabSelected reads it.
        loginInfo = LoginTipProvider.INSTANCE.getLoginTip();
        Context context = getContext();
        View contentView = View.inflate(context, R.layout.dialog_mobie_login, null);
        final Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        secondaryBgView = contentView.findViewById(R.id.v_sec_bg);
        bottomDescText = contentView.findViewById(R.id.tv_bom_desc);
        backgroundView = contentView.findViewById(R.id.v_bg);
        // The layout's root must be an EditTextSilenceViewGroup, or this cast throws. showCover
        // later silences it while the cover is shown.
        rootGroup = (EditTextSilenceViewGroup) contentView;
        rootGroup.setOnSilenceListener(null);

        // The size is worked out before setContentView because it becomes the content's layout
        // params.
        int[] size = computeDialogSize();
        setContentView(contentView, new ViewGroup.LayoutParams(size[0], size[1]));

        dialogGap = context.getResources().getDimensionPixelSize(R.dimen.x120);

        View container = contentView.findViewById(R.id.login_close);
        container.setOnClickListener(clickListener);

        // The view pager is built before initViews, which searches the pages inflated there.
        // applyTheme runs last because it touches views from every page.
        initViewPager(contentView);
        initViews();

        applyTheme();
    }

    /**
     * A size from the host wins as it is. Otherwise the default sizes are capped at four fifths of
     * the screen. For example, on a 1280 by 720 screen the caps are 1024 and 576, so a default
     * height of 650 px becomes 576 while a width of 600 px stays as it is.
     */
    private int[] computeDialogSize() {
        int[] size = AccountManagerKt.displayConfig.getDialogSize(this);
        if (size != null) {
            return size;
        }
        int[] a = new int[2];
        boolean isVertical = DeviceUtils.isVerticalScreen();
        a[0] = this.getContext().getResources().getDimensionPixelSize(R.dimen.x500);
        if (isVertical) {
            a[1] = this.getContext().getResources().getDimensionPixelSize(R.dimen.login_dialog_ver_height);
        } else {
            a[1] = this.getContext().getResources().getDimensionPixelSize(R.dimen.login_dialog_height);
        }
        // 宽高不超过屏幕的五分之四
        int width = HeaderSourceZ.screenWidth * 4 / 5;
        int height = HeaderSourceZ.screenHeight * 4 / 5;
        if (a[0] > width) {
            a[0] = width;
        }

        if (a[1] > height) {
            a[1] = height;
        }
        return a;
    }

    /**
     * Returns Unit because the queue takes a Kotlin function. The dialog shows only through the
     * callback passed to runAfterLogin.
     */
    private Unit showWhenAvailable() {
        // If the host refuses, the dialog is not shown and only a warning is logged. The method
        // always returns null.
        if (!AccountManagerKt.appHost.runAfterLogin(() -> showInternal())) {
            Logger.warn(TAG, "[show] login is not available");
        }
        return null;
    }

    private void showInternal() {
        // On the first call this triggers onCreate, so all inflation and observer setup happens
        // here rather than in the constructors.
        super.show();
        Logger.debug(TAG, "[show]");
    }

}
