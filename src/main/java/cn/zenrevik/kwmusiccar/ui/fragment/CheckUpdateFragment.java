/*
 * Shows an about page with version and channel text, policy links, a record-number dialog, an
 * optional log-upload entry and a check-update button. The constructor picks a portrait or
 * landscape layout. onViewCreated then looks up the views, calls bindContent to fill in text and
 * attach click handlers, and applies the theme last so the views it found get colored. Policy
 * links open web pages through jumpToUrl. The log entry goes either straight to an upload dialog
 * or through a confirm dialog first, depending on connection type, and tapping the version text
 * eight times opens debug info.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import logging.Logger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.navigation.Navigation;

import cn.zenrevik.base.util.AppFlags;
import cn.zenrevik.base.util.ConnectType;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.NetUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.PayUtils;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicy;
import cn.zenrevik.kwmusiccar.ui.dialog.RecordNumberDialog;
import cn.zenrevik.kwmusiccarxsd.R;

import app.host.AccountManagerKt;
import app.update.AppUpdater;
import app.playback.ToastUtil;

import player.PlayerManager;

import theme.ThemeManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import feedback.ConfirmDialog;
import feedback.LogUploadDialog;

public class CheckUpdateFragment extends BaseKuwoFragment {

    private TextView versionView;
    private TextView contentView;
    private TextView internalVersionView;
    private TextView channelView;
    private TextView qqView;
    private TextView titleView;
    public CheckUpdateFragment() {
        setTitleLayout(R.layout.fragment_title_noaction);
        // Portrait and landscape use separate layouts. Both need the view ids looked up in
        // onViewCreated, since check_update, text_title, version and feed_back_log are used there
        // without null checks.
        if (DeviceUtils.isVerticalScreen()){
            setContentLayout(R.layout.fragment_check_update);
        }else {
            setContentLayout(R.layout.fragment_check_update_h);
        }
    }

    private TextView recordNumberView;
    private TextView recordNumberMoreView;
    private TextView userInfoView;
    private TextView userInfoMoreView;
    private TextView otherInfoView;
    private TextView otherInfoMoreView;
    private TextView privacyPolicyView;
    private TextView privacyPolicyMoreView;
    private TextView servicePolicyView;
    private TextView servicePolicyMoreView;
    private TextView userPolicyView;
    private TextView userPolicyMoreView;
    private TextView feedBackLogView;
    private TextView policyView;
    private TextView policyMoreView;

    /**
     * Does nothing if the activity is gone or finishing. External URLs open as a plain web page;
     * others open the in-app web page with the extras below.
     */
    private void jumpToUrl(String url,boolean isExternal) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()){
            Logger.debug("CheckUpdateFragment", "jump to url but activity is null or is finishing");
            return;
        }
        if (isExternal){
            DialogUtils.openWebPage(activity, url, "", true);
        }else {
            PayUtils.openPage(activity, intent -> putUrlExtras(url, intent));
        }
    }

    /**
     * Fills the intent for the in-app web page: the URL, a flag that shows its title bar, and a
     * fixed title.
     */
    private static void putUrlExtras(String url,Intent intent){
        intent.putExtra("key_url", (url));
        intent.putExtra("key_show_title", true);
        intent.putExtra("key_title", "备案管理系统");
    }
    private void bindContent() {
        // The build string is a fixed prefix plus a fixed date converted to epoch milliseconds.
        // SimpleDateFormat uses the device's default time zone, so the number shifts with that
        // zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long ddl = -1;
        try {
            Date parse = dateFormat.parse("2026-02-06");
            ddl = parse.getTime();
        } catch (Exception ignore) {
        }

        // If parsing failed, ddl is still -1 and the date text itself is shown instead of
        // milliseconds.
        String buildStr = ddl == -1 ? ("73923_" + "2026-02-06") : "73923_" + ddl;
        ViewUtils.setText(( "内部版本号：" + buildStr), internalVersionView);
        ViewUtils.setText(("渠道号：C_APK_guanwang"), channelView);
        ViewUtils.setText(("样例播放器-V7.3.9.23"), versionView);
        ViewUtils.setText(("版权所有：样例集团"), contentView);

        // The QQ line is hidden when the configured guide text is null or empty, and otherwise
        // shown with that text.
        String qqGuideTxt = PlayerManager.getConfigManager().getQqConfig().getGuideText();
        if (TextUtils.isEmpty(qqGuideTxt)){
            ViewUtils.setVisibility(View.GONE, qqView);
        }else {
            ViewUtils.setVisibility(View.VISIBLE, qqView);
            ViewUtils.setText(qqGuideTxt, qqView);
        }
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record-number dialog opens only with a network connection and a live
                // activity; otherwise the tap is ignored without feedback.
                if (!NetUtils.isConnected()){
                    return;
                }
                final Activity a = getActivity();
                if (a == null || a.isFinishing()|| a.isDestroyed()){
                    return;
                }
                // Each tap builds a new dialog instance.
                new RecordNumberDialog(a).show();
            }
        }, recordNumberView, recordNumberMoreView);

        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every policy link passes true for external, so they all open as plain web
                // pages.
                jumpToUrl(PrivacyPolicy.getUserInfoUrl(true), true);
            }
        }, userInfoMoreView, userInfoView);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUrl(PrivacyPolicy.getOtherInfoUrl(true), true);
            }
        }, otherInfoMoreView, otherInfoView);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUrl(PrivacyPolicy.getPolicyUrl(true), true);
            }
        }, policyView, policyMoreView);

        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUrl(PrivacyPolicy.getPrivacyUrl(true), true);
            }
        }, privacyPolicyView, privacyPolicyMoreView);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUrl(PrivacyPolicy.getUserPrivacyUrl(true), true);
            }
        }, servicePolicyView, servicePolicyMoreView);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUrl(PrivacyPolicy.getUserPolicyUrl(true), true);
            }
        }, userPolicyView, userPolicyMoreView);

        // With the flag off, the log entry keeps whatever visibility the layout gives it and gets
        // no click handler.
        if (AppFlags.isLogUploadEnabled()){
            feedBackLogView.setVisibility(View.VISIBLE);
            feedBackLogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Activity activity = getActivity();
                    if (activity == null){
                        return;
                    }
                    confirmLogUpload(activity);
                }
            });
        }

        // Hidden debug entry: taps one to seven only raise clickCount to 7, and the eighth tap
        // shows debug info and resets it to 0, so the next eight taps repeat the cycle.
        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCount>=7){
                    DialogUtils.showDebugInfo();
                    clickCount = 0;
                }else {
                    clickCount++;
                }

            }
        });
    }
    /**
     * Counts taps on the version text for the debug entry; it starts at 0 for each new fragment
     * instance.
     */
    private int clickCount = 0;

    /**
     * Checks the network before building the dialog, so an offline user gets a toast instead of an
     * upload dialog. wifiOnly is passed through to the dialog unchanged.
     */
    private void showUploadDialog(Context context, boolean wifiOnly){
        if (context == null){
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()){
            ToastUtil.postToast("网络异常，请检查网络或wifi设置");
            return;
        }
        LogUploadDialog logDialog = new LogUploadDialog(context);
        logDialog.setWifiOnly(wifiOnly);
        logDialog.show();
    }

    private void confirmLogUpload(Context context){
        if (context == null){
            return;
        }
        // Built before the branch, but shown only in the else path.
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setMessage(("为了帮助您更好地解决问题，我们需要您上传APP日志。"));
        // For connection types 4 and 8, the confirm step is skipped and the upload starts with
        // wifiOnly false. Otherwise the dialog decides: confirm opens the upload dialog with
        // wifiOnly true, cancel opens nothing.
        if (ConnectType.getType() == 4 || ConnectType.getType() == 8){
            showUploadDialog(context, false);
        }else {
            confirmDialog.setListener(new ConfirmDialog.Listener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    // 用户允许上传
                    showUploadDialog(context, true);
                }

                @Override
                public void onCancel(Dialog dialog) {
                    // Cancel only dismisses the dialog; no upload starts.
                    dialog.dismiss();
                }
            });
            confirmDialog.show();
        }
    }
    @Override
    protected void applyTheme(boolean isDark) {
        AccountManagerKt.displayConfig.getSkinHelper().applySkin(this, isDark);
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isDark?R.color.white:R.color.black),versionView);
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isDark?R.color.white50:R.color.kw_color_black_alpha50),
                internalVersionView, channelView,
                contentView, qqView, recordNumberView,recordNumberMoreView,userInfoView, userInfoMoreView, otherInfoView, otherInfoMoreView,privacyPolicyView, privacyPolicyMoreView, servicePolicyView, servicePolicyMoreView, userPolicyView, userPolicyMoreView, policyView,  policyMoreView);

        ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(isDark? R.color.deep_background :R.color.main_background_color), getContentRoot());
        super.applyTheme(isDark);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments(savedInstanceState, getArguments());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView back = view.findViewById(R.id.tv_icon_back);
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.icon_top_color_deep), back);
        // The back view is null-checked before use; tapping it navigates up in the navigation
        // graph.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigation.findNavController(v).navigateUp();
                }
            });
        }

        TextView checkUpdateBtn = view.findViewById(R.id.check_update);
        checkUpdateBtn.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.btn_batch_operation_add_selector));
        checkUpdateBtn.setTextColor(ThemeManager.getInstance().getColor(R.color.version_text_color));
        // Each tap starts a check on a new AppUpdater.
        checkUpdateBtn.setOnClickListener(v -> new AppUpdater().checkUpdate());

        // Every field is assigned before bindContent, which reads them directly; versionView and
        // feedBackLogView are dereferenced there without null checks.
        recordNumberView = view.findViewById(R.id.tv_record_number);
        recordNumberMoreView = view.findViewById(R.id.tv_record_number_more);
        contentView = view.findViewById(R.id.tv_content);
        qqView = view.findViewById(R.id.tv_qq);
        versionView = view.findViewById(R.id.version);
        internalVersionView = view.findViewById(R.id.internal_version);
        channelView = view.findViewById(R.id.channel);
        userInfoView = view.findViewById(R.id.tv_user_info);
        userInfoMoreView = view.findViewById(R.id.tv_user_info_more);
        otherInfoView = view.findViewById(R.id.tv_other_info);
        otherInfoMoreView = view.findViewById(R.id.tv_other_info_more);
        privacyPolicyView = view.findViewById(R.id.tv_privacy_policy);
        privacyPolicyMoreView = view.findViewById(R.id.tv_privacy_policy_more);
        servicePolicyView = view.findViewById(R.id.tv_service_policy);
        servicePolicyMoreView = view.findViewById(R.id.tv_service_policy_more);
        userPolicyView = view.findViewById(R.id.tv_user_policy);
        userPolicyMoreView = view.findViewById(R.id.tv_user_policy_more);
        feedBackLogView = view.findViewById(R.id.feed_back_log);
        policyView = view.findViewById(R.id.tv_policy);
        policyMoreView = view.findViewById(R.id.tv_policy_more);
        bindContent();
        titleView = view.findViewById(R.id.text_title);
        String s = "关于我们";
        titleView.setText(s);
        // Runs after bindContent, so the colors land on views that are already found and filled.
        applyTheme(ThemeManager.getInstance().isDeepMode());

        // Logs the root screen width and height for diagnostics.
        Logger.debug("CheckUpdateFragment", "分辨率信息:" + ScreenInfo.getRootWidth() + "~" + ScreenInfo.getRootHeight());
    }


    @Override
    public String getPageName() {
        return "Any";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
