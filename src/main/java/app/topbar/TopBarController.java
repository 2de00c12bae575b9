/*
 * Runs the top bar of one page: it finds the bar's views under a root view, sends their clicks to
 * navigation, search, relax, sound-effect, free-mode and kids-module actions, and shows or hides
 * entries based on feature flags and young mode. On the two pages named in the constructor, it
 * also posts a delayed free-mode tip bubble through EventBus. That bubble's later dismissal shares
 * isFreeModeCounting and freeModeTipsPopup with pauseFreeModeTimer and release.
 * updateFreeModeState drives a CountDownTimer that flips the free-mode views between closed and
 * open. applyTheme recolours everything for the deep or shallow theme. release should be called
 * when the page goes away, so that pending callbacks, the timer and the popup do not outlive it.
 */
package app.topbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

import app.host.AccountManagerKt;

import cache.CacheManager;

import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.KwPopupWindow;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.DisplayUtils;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.youngmode.YoungModeActivity;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;

import effect.SoundEffectSupport;

import freemode.FreeModeConfig;

import image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;
import event.EventBus;
import navigation.ActivityLauncher;
import player.PlayerManager;
import stats.SpUtil;
import theme.ThemeManager;

public class TopBarController {

    /**
     * Simple class name of the hosting page; it keys the tip-count cache entry and must match the
     * top fragment's simple name for the bubble to appear.
     */
    private String pageName = "";
    private TextView backText;
    private TextView countDownText;
    private TextView searchText;
    private TextView relaxText;
    private TextView newSearch;
    private TextView homeText;
    private View homeDeepView;
    private View freeModeOpenView;
    /**
     * The kids entry and free-mode close icon may be null when the layout lacks them, so every use
     * of them is null-guarded or goes through ViewUtils.
     */
    private ImageView logoImage, soundEffectIcon, freeModeCloseIcon,kidsModuleEntry;
    private View freeModeLayout;

    /**
     * Replaced on each OPEN state; only the latest instance is reachable for cancelling.
     */
    private CountDownTimer freeModeCountDownTimer;
    private RelativeLayout topTitleLayout;
    private TextView titleText;
    private View searchView;
    private SourceType sourceType;

    private KwPopupWindow freeModeTipsPopup;
    /**
     * True from the moment the tip bubble is scheduled until the bubble is dismissed or
     * pauseFreeModeTimer removes the pending show; it stays true if the show runs but decides not
     * to display.
     */
    private boolean isFreeModeCounting = false;
    private final View.OnClickListener clickListener;
    /**
     * Posted once from the constructor after the configured delay, and removed again by
     * pauseFreeModeTimer or release.
     */
    private EventBus.Task showTipsCallback = new EventBus.Task() {
        @Override
        public void call() {
            showFreeModeTips(freeModeLayout);
        }
    };

    /**
     * Posted only after a popup has been created in showFreeModeTips, so freeModeTipsPopup is set
     * whenever this runs.
     */
    private EventBus.Task dismissTipsCallback = new EventBus.Task() {
        @Override
        public void call() {
            freeModeTipsPopup.dismiss();
            isFreeModeCounting = false;
        }
    };

    public TopBarController(View rootView, SourceType sType, String page) {
        pageName = page;
        sourceType = sType;
        // One listener instance is shared by the bar's views and, later, by the tip bubble's open
        // icon, so all of them share a single dispatch.
        clickListener = view -> {
            handleTopBarClick(sType, rootView, view);
        };
        // Ids absent from this layout are skipped, so one id list serves both the normal and the
        // deep variants of the bar.
        setClickListeners(rootView, clickListener,
                R.id.tv_icon_back, R.id.iv_top_home, R.id.iv_search, R.id.iv_top_relax,
                R.id.iv_sound_efftct, R.id.tv_icon_back_deep, R.id.iv_top_home_deep,
                R.id.iv_search_deep, R.id.iv_top_relax_deep, R.id.rl_free_mode_close,
                R.id.rl_free_mode_open, R.id.iv_free_mode_tips_open, R.id.iv_kids_module_entry);

        topTitleLayout = rootView.findViewById(R.id.top_title_layout);
        backText = rootView.findViewById(R.id.tv_icon_back);
        homeText = rootView.findViewById(R.id.iv_top_home);
        homeDeepView = rootView.findViewById(R.id.iv_top_home_deep);
        searchView = rootView.findViewById(R.id.iv_search);
        searchText = rootView.findViewById(R.id.tv_search);
        newSearch = rootView.findViewById(R.id.tv_icon_search);
        relaxText = rootView.findViewById(R.id.iv_top_relax);
        // Hides relax early; updateEntryVisibility below recomputes it with young mode taken into
        // account.
        if (!AccountManagerKt.displayConfig.getFeatures().isRelaxEnabled()) {
            ViewUtils.setVisibility(View.GONE,relaxText);
        }
        soundEffectIcon =
                rootView.findViewById(R.id.iv_sound_efftct);
        if (!SoundEffectSupport.INSTANCE.isSupported() && soundEffectIcon != null) {
            soundEffectIcon.setVisibility(View.GONE);
        }
        logoImage = rootView.findViewById(R.id.iv_logo);
        if (!AccountManagerKt.displayConfig.getFeatures().isLogoEnabled() && logoImage != null) {
            logoImage.setVisibility(View.GONE);
        }
        titleText = rootView.findViewById(R.id.text_title);

        kidsModuleEntry = rootView.findViewById(R.id.iv_kids_module_entry);

        // Free-mode views are only looked up on these two pages with a positive tips style;
        // elsewhere they stay null and the free-mode code paths change nothing visible.
        if (FreeModeConfig.tipsStyle > 0 && (page.equals(MainFragment.class.getSimpleName()) ||
                page.equals(NowPlayingFragment.class.getSimpleName()))) {
            countDownText =
                    rootView.findViewById(R.id.iv_count_down);
            freeModeLayout = rootView.findViewById(R.id.layout_free_mode);
            freeModeCloseIcon = rootView.findViewById(R.id.rl_free_mode_close); // Free mode(closed) icon
            freeModeOpenView = rootView.findViewById(R.id.rl_free_mode_open);
            isFreeModeCounting = true;
            // Delay is in seconds converted to milliseconds, e.g. 5 seconds posts the show after
            // 5000 ms.
            EventBus.getInstance().postDelayed(FreeModeConfig.tipsDelaySeconds * 1000, showTipsCallback);
        }

        // 设置初始可见性
        StartUpConfig config = PlayerManager.getConfigManager().getStartUpConfig();
        // Applies the young-mode rules at start-up; callers can call updateEntryVisibility again
        // when the config changes.
        updateEntryVisibility(config);
        // Content descriptions for accessibility, taken from string resources of the root view's
        // context.
        TextViewUtil.setDescription(homeText, rootView.getContext().getString(R.string.back_to_home));
        TextViewUtil.setDescription(backText, rootView.getContext().getString(R.string.back));
        TextViewUtil.setDescription(searchView, rootView.getContext().getString(R.string.search_txt));
        TextViewUtil.setDescription(relaxText, rootView.getContext().getString(R.string.title_relax));
        TextViewUtil.setDescription(soundEffectIcon, rootView.getContext().getString(R.string.sound_effect_text));
    }

    /**
     * Static and stateless: each normal id and its deep twin lead to the same action, and sType is
     * passed on so the opened screens know where they came from.
     */
    private static void handleTopBarClick(SourceType sType, View mainView, View v) {
        switch (v.getId()) {

            case R.id.iv_search_deep:
            case R.id.iv_search:
                SearchFragment.open();
                break;

            case R.id.tv_icon_back:
            case R.id.tv_icon_back_deep:
                ActivityLauncher.back();
                break;

            case R.id.iv_top_home:
            case R.id.iv_top_home_deep:
                DialogUtils.backToHome(MainActivity.getActiveInstance());
                break;

            case R.id.iv_top_relax:
            case R.id.iv_top_relax_deep:
                RelaxFragment.open(sType);
                break;
            // The closed icon, the open countdown and the bubble's open icon all lead to the same
            // free-mode dialog.
            case R.id.rl_free_mode_close:
            case R.id.rl_free_mode_open:
            case R.id.iv_free_mode_tips_open:
                DialogUtils.showFreeModeDialog(mainView.getContext());
                break;

            case R.id.iv_sound_efftct:
                SoundEffectFragment.show(sType);
                break;

            case R.id.iv_kids_module_entry:
                // 启动青少年儿童模块
                Fragment jFrag = ActivityLauncher.getTopFragment();
                // Without an active MainActivity nothing happens, not even the statistics event.
                if (MainActivity.getActiveInstance() != null) {
                    // The click event is only sent when the top fragment can supply a page id; the
                    // activity launch below happens either way.
                    if (jFrag instanceof BaseKuwoFragment) {
                        BaseKuwoFragment baseJFrag = (BaseKuwoFragment) jFrag;
                        SourceType lsType = SourceType.makeSourceTypeWithRoot(sType).appendChild("儿童专区");
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("EVENT_NAME", "click_Childbtn");
                        map.put("page_id", baseJFrag.getPageId());
                        SpUtil.sendEvent(lsType.generatePath(), "OPEN_PAGE",
                                map);
                    }
                    Intent youngIntent = new Intent(MainActivity.getActiveInstance(), YoungModeActivity.class);
                    MainActivity.getActiveInstance().startActivity(youngIntent);
                }
        }
    }

    // 设置点击事件
    private void setClickListeners(View rootView, View.OnClickListener listener,
                                   @IdRes int... viewIds) {
        // An empty id list returns at once; otherwise each id is looked up under rootView and ones
        // not found are ignored.
        if (viewIds.length == 0) {
            return;
        }
        for (int viewId : viewIds) {
            View view = rootView.findViewById(viewId);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    // 免流气泡提示
    private void showFreeModeTips(View anchorView) {
        if (MainActivity.getActiveInstance() != null) {
            // True when the cached count for this page has expired, which lets the bubble show
            // again even if the count had reached its limit.
            boolean isShowTips = CacheManager.getInstance().isOutOfDate("AD_CACHE",
                    NumberUtils.format("%s_%s", "ad_showtipsnum",
                            pageName));
            int showTipsNum = 0;
            // A missing or unparsable cached value leaves the count at 0, so the first display
            // starts counting from 1.
            try {
                showTipsNum = Integer.parseInt(CacheManager.getInstance().read("AD_CACHE",
                        NumberUtils.format("%s_%s", "ad_showtipsnum",
                                pageName)));
            } catch (Exception e) {
            }
            Fragment frag = ActivityLauncher.getTopFragment();
            // Shows only when free mode is closed, the count is under the limit or expired, and
            // this page is still on top; e.g. with a limit of 3 and a count of 3 that has not
            // expired, nothing shows.
            isShowTips = FreeModeConfig.freeModeType == FreeModeType.CLOSE && (isShowTips || showTipsNum < FreeModeConfig.maxTipsShowCount) && frag != null && pageName.equals(frag.getClass().getSimpleName());
            Logger.info("TopBarUtils",
                    NumberUtils.format(" isShowTips:%s pageName:%s", isShowTips,
                                    pageName));

            Activity activity = MainActivity.getActiveInstance();
            // freeModeLayout is non-null only on the pages that scheduled the tip, and it is also
            // the anchor used for the offset.
            if (isShowTips && activity != null && freeModeLayout != null) {
                freeModeTipsPopup = new KwPopupWindow(activity);
                int layoutType = R.layout.layout_bubble;
                // Tips style 2 selects the large bubble; any other positive style uses the regular
                // one.
                if (FreeModeConfig.tipsStyle == 2) {
                    layoutType = R.layout.layout_big_bubble;
                }

                View tipsView = activity.getLayoutInflater().inflate(layoutType, null);
                TextView tipsTextView =
                        tipsView.findViewById(R.id.tv_free_mode_tips);
                TextView scanCodeTips =
                        tipsView.findViewById(R.id.tv_scan_code_tips);
                ViewUtils.setText(NumberUtils.format(activity.getString(R.string.free_mode_open_tips),
                                FreeModeConfig.freeDuration), tipsTextView);
                ViewUtils.setText(activity.getString(R.string.free_mode_scan_code_tips)
                        , scanCodeTips);
                freeModeTipsPopup.setBubbleView(tipsView);
                // Horizontal offset is half the free-mode layout width, e.g. a 120 px wide layout
                // gives 60.
                freeModeTipsPopup.showAt(anchorView, Gravity.BOTTOM,
                        DisplayUtils.divide(freeModeLayout.getWidth(), 2),
                        1);

                // Clears the older count entry before writing the incremented count under the
                // page-specific key.
                CacheManager.getInstance().cleanup("AD_CACHE",
                        "ad_showtipsnum");
                CacheManager.getInstance().write("AD_CACHE",
                        3600, 24,
                        NumberUtils.format("%s_%s",
                                "ad_showtipsnum", pageName),
                        showTipsNum + 1 + "");

                // The bubble's own open icon gets the shared listener, so tapping it opens the
                // free-mode dialog like the bar icons.
                setClickListeners(tipsView, clickListener, R.id.iv_free_mode_tips_open);
                // Dismissal is scheduled after the configured seconds times 1000 and resets
                // isFreeModeCounting.
                EventBus.getInstance().postDelayed(FreeModeConfig.tipsDismissSeconds * 1000, dismissTipsCallback);
            }
        }

    }

    // 控制入口可见性
    public void updateEntryVisibility(StartUpConfig config) {
        // A null config leaves the current visibility unchanged.
        if (config == null) return;

        boolean isYoungMode = config.isYoungMode();

        // 控制放松入口可见性
        if (relaxText != null) {
            // Relax needs both the feature flag and non-young mode, while home and the kids entry
            // simply swap with young mode.
            boolean relaxVisible = AccountManagerKt.displayConfig.getFeatures().isRelaxEnabled() && !isYoungMode;
            relaxText.setVisibility(relaxVisible ? View.VISIBLE : View.GONE);
        }

        // 控制首页入口可见性
        if (homeText != null) {
            homeText.setVisibility(isYoungMode ? View.GONE : View.VISIBLE);
        }
        // 控制"青少年儿童模块"入口可见性
        if (kidsModuleEntry != null) {
            kidsModuleEntry.setVisibility(isYoungMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stops ticks and onFinish, but keeps the field, so a later cancel is harmless.
     */
    public void cancelCountDown() {
        if (freeModeCountDownTimer != null) {
            freeModeCountDownTimer.cancel();
        }
    }

    public void pauseFreeModeTimer() {
        // Only removes the pending show; once the bubble is up, its scheduled dismissal still
        // runs.
        if (isFreeModeCounting) {
            EventBus.getInstance().remove(showTipsCallback);
            isFreeModeCounting = false;
        }
    }

    /**
     * Removes both pending callbacks before dismissing, so neither can fire on a popup or views of
     * a page that is gone.
     */
    public void release() {
        EventBus.getInstance().remove(dismissTipsCallback);
        EventBus.getInstance().remove(showTipsCallback);
        cancelCountDown();
        if (freeModeTipsPopup != null) {
            freeModeTipsPopup.dismiss();
        }
    }

    /**
     * Makes the exposure report at most once per controller instance.
     */
    private boolean hasReportedKidsExposure = false;

    /**
     * 儿童模式曝光上报（按钮可见时调用一次）
     */
    public void reportKidsModuleExposure() {
        // Skips when the entry is missing or not currently visible, e.g. outside young mode.
        if (hasReportedKidsExposure || kidsModuleEntry == null || kidsModuleEntry.getVisibility() != View.VISIBLE) {
            return;
        }
        Fragment jFrag = ActivityLauncher.getTopFragment();
        // The flag is set only after a successful send, so a call made while another kind of
        // fragment is on top can be retried later.
        if (jFrag instanceof BaseKuwoFragment) {
            BaseKuwoFragment baseJFrag = (BaseKuwoFragment) jFrag;
            SourceType lsType = SourceType.makeSourceTypeWithRoot(sourceType).appendChild("儿童专区");
            SpUtil.sendShowEvent(lsType.generatePath(), "exp_Childbtn", baseJFrag.getPageId(), "", "");
            hasReportedKidsExposure = true;
        }
    }

    //Theme
    public void applyTheme(boolean z) {
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(z ? R.color.deep_text : R.color.shallow_text)
                , titleText);
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(z ?
                        R.color.icon_top_color_deep : R.color.icon_top_color),
                backText, relaxText, homeText);

        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(z ?
                        R.color.module_search_text_deep : R.color.module_search_text),
                newSearch,searchText);

        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(z ?
                        R.color.deep_free_mode_text : R.color.shallow_free_mode_text),
                countDownText);

        // Text-style search entries are recoloured like the other icons, while any other search
        // view gets a themed background shape.
        if (DeviceUtils.isTextSearchStyle() && searchView != null && searchView instanceof TextView) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(z ?
                            R.color.icon_top_color_deep : R.color.icon_top_color),
                    (TextView) searchView);
        } else {
            ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(z ?
                            R.drawable.top_search_deep_shape : R.drawable.top_search_shape),
                    searchView);
        }

        ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(z ?
                R.color.deep_background :
                R.color.main_background_color), topTitleLayout);

        if (soundEffectIcon != null) {
            // The sound-effect drawable is loaded through the image loader with the memory cache
            // skipped, so each theme switch loads the newly chosen drawable.
            ImageLoader
                    .with(KwApp.getInstance())
                    .load(ThemeManager.getInstance().getDrawable(z ?
                            R.drawable.top_sound_effect_deep :
                            R.drawable.top_sound_effect))
                    .apply(new KwRequestOptions()
                            .encodeQuality(50)
                            .format(KwRequestOptions.DecodeFormat.PREFER_RGB_565)
                            .encodeFormat(KwRequestOptions.CompressFormat.WEBP)
                            .skipMemoryCache(true)).into(soundEffectIcon);
        }

        // 儿童专区入口主题切换
        if (kidsModuleEntry != null) {
            kidsModuleEntry.setImageResource(z ? R.mipmap.icon_kids_module_entry_deep : R.mipmap.icon_kids_module_entry);
        }
        // 免流模式(关闭)入口主题切换
        if (freeModeCloseIcon != null) {
            freeModeCloseIcon.setImageResource(z ? R.mipmap.icon_free_mode_deep : R.mipmap.icon_free_mode);
        }

    }


    /**
     * 更新免流状态并控制UI显示
     *
     * @param freeModeType 免流类型
     * @param remainTime   剩余时间（秒）
     */
    public void updateFreeModeState(FreeModeType freeModeType, long remainTime) {
        // Each branch cancels any running timer first, so only one countdown ever writes the
        // countdown text.
        switch (freeModeType) {
            case CLOSE:
                cancelCountDown();
                ViewUtils.setVisibility(View.VISIBLE, freeModeCloseIcon,
                        freeModeLayout
                );
                ViewUtils.setVisibility(View.GONE, freeModeOpenView);
                break;

            case OPEN:
                cancelCountDown();
                freeModeCountDownTimer =
                        new CountDownTimer(remainTime * 1000, 1000) {
                            @Override
                            @SuppressLint({"DefaultLocale", "ResourceAsColor"})
                            public void onTick(long millisUntilFinished) {
                                // Truncating division, e.g. 3725000 ms gives 3725 seconds, which
                                // the format below shows as 01:02:05.
                                int time = (int) (millisUntilFinished / 1000);
                                // Publishes the remaining seconds in shared static config for
                                // other readers.
                                FreeModeConfig.remainSeconds = time;
                                // Visibility is set again on every tick, so the open appearance is
                                // kept even if something else changed it between ticks.
                                ViewUtils.setVisibility(View.GONE, freeModeCloseIcon);
                                ViewUtils.setVisibility(View.VISIBLE, freeModeOpenView, freeModeLayout);
                                ViewUtils.setText(
                                        NumberUtils.format("%02d:%02d:%02d", time / 3600,
                                                time / 60 % 60, time % 60),
                                        countDownText);
                            }

                            @Override
                            public void onFinish() {
                                // When the countdown ends, the bar returns to the same closed
                                // appearance that the CLOSE state sets.
                                cancel();
                                ViewUtils.setVisibility(View.VISIBLE, freeModeCloseIcon,
                                        freeModeLayout);
                                ViewUtils.setVisibility(View.GONE, freeModeOpenView);
                            }
                        };
                freeModeCountDownTimer.start();
                break;

            case HIDDEN:
                cancelCountDown();
                // Hides the whole free-mode area, including both the open and closed entries
                // inside it.
                ViewUtils.setVisibility(View.GONE, freeModeLayout);
                break;
        }
    }
}
