/*
 * Shows a promotional guide bar inside a Fragment's view and records its analytics events.
 * showGuideBar either reuses the GuideBarData cached for a show position or starts a
 * GuideDataRequest. Its GuideDataCallback passes the returned list to pickUserGuideBarData, which
 * picks the entry whose target role matches the user's membership tier and hands it to a
 * GuideBarPicker. bindGuideBar then themes the bar, fills its icon and texts, sends an exposure
 * event and installs a click handler that opens the redirect URL or shows an image dialog. The
 * static guideBarCache is shared with GuideBarPickCallback, which fills it, and clearGuideBarCache
 * empties it.
 */
package app.playback;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.PayUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.VipInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import charge.ChargeInfoCallback;
import charge.ChargeInfoResult;
import dialog.GuideDialog;
import image.ImageLoader;
import logging.Logger;
import model.GuideBarData;
import app.netapi.GuideDataRequest;
import theme.ThemeManager;
import stats.SpUtil;
import user.UserManager;
import vip.LoginState;

public class BusinessUtil {

    /**
     * Maps a show position to the entry last bound there. A key present here makes showGuideBar
     * bind at once instead of sending a request. GuideBarPickCallback puts entries here only for
     * non-null picks, and clearGuideBarCache removes them all. It is a plain HashMap with no
     * locking.
     */
    static HashMap<Integer, GuideBarData> guideBarCache = new HashMap<>();

    // trackEvent: 1 点击引导条, 2 点击弹窗关闭按钮, 11 曝光引导条, 12 曝光图片弹窗
    private static void trackGuideEvent(int showPosition, GuideBarData guideBarData, int trackEvent, SourceType sourceType) {

        // 不合法的数据直接跳过埋点操作
        if (trackEvent < 0 || guideBarData == null) {
            return;
        }

        String pageId;
        // Positions 1, 2 and 3 map to page ids. Any other position, such as 0 or 4, reports an
        // empty page id.
        if (showPosition == 1) {
            pageId = "UserCenterTab";
        } else if (showPosition == 2) {
            pageId = "UserFavorite";
        } else if (showPosition == 3) {
            pageId = "MineMusicList";
        } else {
            pageId = "";
        }
        String elemName;
        String elemId;
        switch (trackEvent) {
            case 1:
            case 11:
                // 点击或曝光引导条
                elemName = guideBarData.getPromptMessage() == null ? "引导条" : "引导条_" + guideBarData.getPromptMessage();
                elemId = guideBarData.getRedirectUrl() == null ? "" : guideBarData.getRedirectUrl();
                break;
            case 2:
            case 12:
                // 点击或曝光图片弹窗
                elemName = "图片弹窗";
                elemId = "";
                break;
            default:
                elemName = "";
                elemId = "";
                break;
        }

        // Values below 10 are clicks sent through sendEvent, and values from 10 to 19 are
        // exposures sent through sendShowEvent. Other values, such as 3 or 13, pass both range
        // checks but match no inner case, so nothing is sent.
        if (trackEvent < 10) {

            Map<String, String> params = new HashMap<>();
            params.put("page_id", pageId);
            params.put("elem_name", elemName);
            params.put("elem_id", elemId);

            // Only the bar click carries the OPEN_PAGE action. The dialog close click is sent with
            // an empty action string.
            if (trackEvent == 1) {
                params.put("EVENT_NAME", "click_Guidebar");
                SpUtil.sendEvent(sourceType.generatePath(true), "OPEN_PAGE", params);
            } else if (trackEvent == 2) {
                params.put("EVENT_NAME", "click_Picclosebtn");
                SpUtil.sendEvent(sourceType.generatePath(true), "", params);
            }
        } else if (trackEvent < 20) {

            if (trackEvent == 11) {
                SpUtil.sendShowEvent(sourceType.generatePath(true), "exp_Guidebar", pageId, elemId, elemName);
            } else if (trackEvent == 12) {
                SpUtil.sendShowEvent(sourceType.generatePath(true), "exp_Pic", pageId, elemId, elemName);
            }
        }
    }

    /**
     * Fills an inflated guide bar layout from guideBarData, themes it for the given mode and wires
     * its click handling. A null argument or an empty prompt message returns without touching any
     * child view. Callers set the bar visible before calling this.
     */
    static void bindGuideBar(Fragment fragment, View guideBarView, GuideBarData guideBarData, boolean isDeepMode, int showPosition, SourceType sourceType) {

        // Logged before the null checks, so a call with a null entry still leaves a debug line.
        printGuideBarLog(guideBarData, isDeepMode, showPosition);

        if (fragment == null || guideBarView == null || guideBarData == null) {
            return;
        }

        if (TextUtils.isEmpty(guideBarData.getPromptMessage())) {
            return;
        }

        ImageView ivBusinessPlace = guideBarView.findViewById(R.id.iv_business_place);
        AutoSplitTextView tvBusinessTips = guideBarView.findViewById(R.id.tv_business_tips);
        AutoSplitTextView tvBusinessBtnTxt = guideBarView.findViewById(R.id.tv_business_btn_txt);
        IconFontTextView ivBusinessMore = guideBarView.findViewById(R.id.iv_business_more);

        // Same theming as applyGuideBarTheme: white text with the dark background in deep mode,
        // and the black80 colour with the light background otherwise.
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isDeepMode ? R.color.white : R.color.black80),
                tvBusinessTips,
                tvBusinessBtnTxt,
                ivBusinessMore
        );
        ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(isDeepMode ? R.drawable.business_shape_bg :
                R.drawable.business_shape_bg_light), guideBarView);

        // The icon is loaded with the application instance as context, resized to 200 by 200 and
        // encoded at quality 80.
        ImageLoader.with(KwApp.getInstance())
                .load(guideBarData.getIconFilepath())
                .apply(ImageLoader.defaultOptions().override(200, 200)
                        .encodeQuality(80)
                        .build())
                .into(ivBusinessPlace);
        tvBusinessTips.setText(guideBarData.getPromptMessage());
        tvBusinessBtnTxt.setText(guideBarData.getButtonText());
        // The more indicator appears only when a click has somewhere to go, either a redirect URL
        // or a popup image. INVISIBLE rather than GONE keeps its space in the layout.
        if (TextUtils.isEmpty(guideBarData.getRedirectUrl()) && TextUtils.isEmpty(guideBarData.getPopupImagePath())) {
            ivBusinessMore.setVisibility(View.INVISIBLE);
        } else {
            ivBusinessMore.setVisibility(View.VISIBLE);
        }

        // An exposure event is sent on each bind that gets this far, including rebinds from the
        // cache.
        trackGuideEvent(showPosition, guideBarData, 11, sourceType);

        // The listener captures fragment and guideBarData, so each click acts on the entry bound
        // here. A non-empty redirect URL takes precedence over the popup image. The click event
        // (1) is sent before the context check, so a detached fragment still records the click but
        // shows no dialog.
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackGuideEvent(showPosition, guideBarData, 1, sourceType);
                if (guideBarData.getRedirectUrl() != null && !guideBarData.getRedirectUrl().isEmpty()) {
                    jumpToUrl(fragment.getActivity(), guideBarData.getRedirectUrl());
                } else if (guideBarData.getPopupImagePath() != null && !guideBarData.getPopupImagePath().isEmpty()) {
                    if (fragment.getContext() == null) {
                        return;
                    }
                    GuideDialog guideDialog = new GuideDialog(fragment.getContext(), guideBarData.getPopupImagePath());
                    // Closing the dialog reports event 2. The dialog's exposure (12) is sent right
                    // after show().
                    guideDialog.setOnCloseClickListener(v1 -> onDialogClick(showPosition, guideBarData, sourceType, v1));
                    guideDialog.show();
                    trackGuideEvent(showPosition, guideBarData, 12, sourceType);
                } else {
                    Logger.error("BusinessUtil", "没有目标url和dialog图片");
                }
            }

            private void onDialogClick(int showPosition, GuideBarData guideBarData, SourceType sourceType, View v1) {
                trackGuideEvent(showPosition, guideBarData, 2, sourceType);
            }

        }, guideBarView);
    }

    /**
     * Linear scan that returns the first entry whose target role equals targetRole, or null when
     * none matches. When two entries share a role, the earlier one in the list wins.
     */
    private static GuideBarData findGuideBarByRole(int targetRole, List<GuideBarData> extra) {
        for (GuideBarData gb : extra) {
            if (gb.getTargetUserRole() == targetRole) {
                return gb;
            }
        }
        return null;
    }

    /**
     * Entry point for a screen. A cached position is rebound at once, and the view is made visible
     * first. Otherwise a request is started, and the view is filled later when GuideDataCallback
     * and GuideBarPickCallback run.
     */
    public static void showGuideBar(Fragment fragment, View guideBarView, int showPosition, boolean isDeepMode, SourceType sourceType) {

        if (guideBarView == null || fragment == null) {
            return;
        }

        // Both references are read back straight away while the caller still holds the objects, so
        // they are non-null here. GuideDataCallback keeps strong references to them.
        WeakReference<Fragment> fragmentWeakReference = new WeakReference<>(fragment);
        WeakReference<View> guideBarViewWeakReference = new WeakReference<>(guideBarView);

        Fragment fragment1 = fragmentWeakReference.get();
        View guideBarView1 = guideBarViewWeakReference.get();
        if (guideBarCache.containsKey(showPosition)) {
            Logger.info("BusinessUtil", "##复用数据信息");

            if (guideBarCache.get(showPosition) != null) {
                guideBarView1.setVisibility(View.VISIBLE);
                bindGuideBar(fragment1, guideBarView1, guideBarCache.get(showPosition), isDeepMode, showPosition, sourceType);
            }
        } else {
            // The response arrives in GuideDataCallback, which carries the view, fragment, theme
            // flag, position and source type needed to bind later.
            GuideDataRequest oprationAreaRequest = new GuideDataRequest();
            oprationAreaRequest.requestGuideBar(showPosition,
                    new GuideDataCallback(guideBarView1, fragment1, isDeepMode, showPosition, sourceType));
        }
    }

    /**
     * Opens the redirect page through PayUtils.openPage, passing the URL as the key_url extra. A
     * null or finishing activity only logs an error.
     */
    private static void jumpToUrl(FragmentActivity activity, String url) {

        if (activity == null || activity.isFinishing()) {
            Logger.error("BusinessUtil", "jump to url but activity is null or is finishing");
            return;
        }

        PayUtils.openPage(activity, intent -> putUrlExtra(url, intent));
    }

    private static void putUrlExtra(String url, Intent intent) {
        intent.putExtra("key_url", url);
    }


    /**
     * After this, showGuideBar requests fresh data for each position until GuideBarPickCallback
     * caches a pick again.
     */
    public static void clearGuideBarCache() {
        guideBarCache.clear();
    }

    /**
     * 根据用户类型选择对应的引导条数据
     *
     * @param extra 后端返回业务bar参数
     */
    static void pickUserGuideBarData(List<GuideBarData> extra, GuideBarPicker guideBarPicker) {

        // A null or empty list still calls the picker, with null, so GuideBarPickCallback hides
        // the bar.
        if (extra == null || extra.isEmpty()) {
            Logger.error("BusinessUtil", "pickUserGuideBarData, extra: ");
            guideBarPicker.onPicked(null);
            return;
        }

        // The tier code is compared directly with GuideBarData target roles. A logged-out user
        // keeps -1 and looks for role -1. Tiers 1 to 4 are tested in order, so a user who is both
        // super VIP and VIP gets 2. A logged-in user with no tier gets 0.
        int loginUserType = -1;
        if (UserManager.isLogin()) {
            if (UserManager.isYouxiangVip()) {
                loginUserType = 1;
            } else if (UserManager.isSuperVip()) {
                loginUserType = 2;
            } else if (UserManager.isVip()) {
                loginUserType = 3;
            } else if (LoginState.isMusicVip()) {
                loginUserType = 4;
            } else {
                // 其他
                loginUserType = 0;
            }
        }

        // Only tier 0 gets a second check. The VIP info is fetched asynchronously, and role 4 is
        // used only if the fetch returns code 200 and the music-VIP check then passes. Every other
        // outcome falls back to role 0, so in this branch the picker is called from the fetch
        // callback rather than before this method returns.
        if (loginUserType == 0) {

            LoginState.fetchVipInfo(new ChargeInfoCallback<VipInfo>() {
                @Override
                public void onResult(ChargeInfoResult chargeInfoResult, VipInfo mVipInfo) {

                    if (chargeInfoResult.code == 200) {
                        // 成功
                        if (LoginState.isMusicVip()) {
                            guideBarPicker.onPicked(findGuideBarByRole(4, extra));
                            return;
                        }
                    }

                    guideBarPicker.onPicked(findGuideBarByRole(0, extra));
                }
            });
        } else {
            guideBarPicker.onPicked(findGuideBarByRole(loginUserType, extra));
        }
    }

    /**
     * Debug dump of every GuideBarData field plus the theme flag and position. A null entry logs
     * only the latter two.
     */
    private static void printGuideBarLog(GuideBarData guideBarData, boolean isDeepMode, int showPosition) {

        if (guideBarData == null) {
            Logger.debug("BusinessUtil", "printLog, guideBarData = " + null
                    + ", isDeepMode = " + isDeepMode
                    + ", showPosition = " + showPosition);
            return;
        }

        String iconFilepath = guideBarData.getIconFilepath();
        String promptMessage = guideBarData.getPromptMessage();
        String buttonText = guideBarData.getButtonText();
        String popupImagePath = guideBarData.getPopupImagePath();
        String redirectUrl = guideBarData.getRedirectUrl();
        int targetUserRole = guideBarData.getTargetUserRole();

        Logger.debug("BusinessUtil", "printLog, guideBarData{"
                + "iconFilepath = " + iconFilepath
                + ", promptMessage = " + promptMessage
                + ", buttonText = " + buttonText
                + ", popupImagePath = " + popupImagePath
                + ", redirectUrl = " + redirectUrl
                + ", targetUserRole = " + targetUserRole
                + "}, isDeepMode = " + isDeepMode
                + ", showPosition = " + showPosition);
    }

    /**
     * Repeats only the colour and background step of bindGuideBar and leaves texts, icon and click
     * handling unchanged. A null view is ignored.
     */
    public static void applyGuideBarTheme(boolean isDeepMode, View guideBarView) {
        if (guideBarView == null) {
            return;
        }
        AutoSplitTextView tvBusinessTips = guideBarView.findViewById(R.id.tv_business_tips);
        AutoSplitTextView tvBusinessBtnTxt = guideBarView.findViewById(R.id.tv_business_btn_txt);
        IconFontTextView ivBusinessMore = guideBarView.findViewById(R.id.iv_business_more);

        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isDeepMode ? R.color.white : R.color.black80),
                tvBusinessTips,
                tvBusinessBtnTxt,
                ivBusinessMore
        );
        ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(isDeepMode ? R.drawable.business_shape_bg :
                R.drawable.business_shape_bg_light), guideBarView);
    }

    /**
     * Receives the entry chosen by pickUserGuideBarData. It is null when the list is empty or no
     * role matches.
     */
    public interface GuideBarPicker {
        void onPicked(GuideBarData guideBarData);
    }
}
