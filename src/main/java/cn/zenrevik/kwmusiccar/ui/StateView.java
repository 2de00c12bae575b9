/*
 * Switches a screen between a loading indicator, a tappable empty or error message, and nothing,
 * by toggling views looked up once in the root passed to the constructor. Each show method calls
 * refreshTheme first, so text colors follow compact mode and the deep-mode setting at display
 * time. Every state except loading makes stateLayout visible and clickable, and a tap there goes
 * to the RetryListener. The constructor null-checks only stateLayout and showLoading null-checks
 * loadingIcon; the other views go to ViewUtils as found.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccarxsd.R;

import theme.ThemeManager;

public class StateView {
    private final View stateLayout;
    private final ImageView stateIcon;
    private final TextView nameText;
    private final TextView detailText;
    private final TextView loadingText;

    private final View loadMoreLayout;
    private final ImageView pullLoadingIcon;
    private final ImageView loadingIcon;
    private final View loadingLayout;

    /**
     * Taken from iv_loading's drawable on each showLoading call.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * When true, refreshTheme picks the white text color whatever the deep-mode setting.
     * setCompact changes it, but colors update only on the next refreshTheme or show call.
     */
    private boolean compact;

    public StateView(View root, RetryListener retryListener) {
        this(root, false, retryListener);
    }

    public StateView(View root, boolean compact, RetryListener retryListener) {
        this.compact = compact;

        stateLayout = root.findViewById(R.id.layout_state);
        stateIcon = (ImageView) root.findViewById(R.id.iv_state);
        nameText = (TextView) root.findViewById(R.id.tv_name);
        detailText = (TextView) root.findViewById(R.id.tv_detail);
        loadingText = (TextView) root.findViewById(R.id.tv_loading);

        loadMoreLayout = root.findViewById(R.id.layout_load_more);
        pullLoadingIcon = (ImageView) root.findViewById(R.id.iv_pull_loading);
        loadingIcon = (ImageView) root.findViewById(R.id.iv_loading);

        loadingLayout = root.findViewById(R.id.layout_loading);

        // The whole state area is the retry target; with a null listener, taps do nothing.
        if (stateLayout != null) {
            stateLayout.setOnClickListener(v -> notifyRetry(retryListener, v));
        }

        // Colors are applied at once, so the text is styled before the first show call.
        refreshTheme();
    }

    private static void notifyRetry(RetryListener retryListener, View v) {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    /**
     * The Default variants show their state together with its icon.
     */
    public void showEmptyDefault() {
        showEmpty(true);
    }

    public void showNetworkErrorDefault() {
        showNetworkError(true);
    }

    public void showServerErrorDefault() {
        showServerError(true);
    }

    public void showEmpty(boolean visible) {
        // Only the empty state hides the load-more row; the error states leave it as it was.
        hideLoadMore();

        refreshTheme();

        ViewUtils.setVisibility(View.GONE, loadingLayout);
        // Clickable has to be restored here because showLoading turns it off.
        ViewUtils.setClickable(true, stateLayout);
        ViewUtils.setVisibility(View.VISIBLE, stateLayout);

        if (visible) {
            ViewUtils.setVisibility(View.VISIBLE, stateIcon);
            ViewUtils.setImageResource(R.drawable.default_nodata_errortip_nor, stateIcon);
        } else {
            ViewUtils.setVisibility(View.GONE, stateIcon);
        }

        ViewUtils.setText("没有数据", nameText);
        // Detail is hidden, so the empty state shows a single line of text.
        ViewUtils.setVisibility(View.GONE, detailText);
    }

    /**
     * iv_loading's drawable must be an AnimationDrawable, or the cast fails. The animation is
     * read from the freshly set drawable and started on each call.
     */
    public void showLoading() {
        refreshTheme();

        // The loading layout is shown while the state layout, and with it the retry tap target, is
        // hidden and made non-clickable below.
        ViewUtils.setVisibility(View.VISIBLE, loadingLayout, stateIcon);

        ViewUtils.setClickable(false, stateLayout);
        ViewUtils.setVisibility(View.GONE, stateLayout);

        ViewUtils.setImageResource(R.drawable.anim_loading, loadingIcon);

        if (loadingIcon != null) {
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        }
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    public void showNetworkError(boolean visible) {
        refreshTheme();

        ViewUtils.setVisibility(View.GONE, loadingLayout);
        ViewUtils.setClickable(true, stateLayout);
        ViewUtils.setVisibility(View.VISIBLE, stateLayout);

        if (visible) {
            ViewUtils.setVisibility(View.VISIBLE, stateIcon);
            ViewUtils.setImageResource(R.drawable.default_network_errortip_nor, stateIcon);
        } else {
            ViewUtils.setVisibility(View.GONE, stateIcon);
        }

        ViewUtils.setText("网络错误", nameText);
        // Detail is made visible again here because showEmpty hides it.
        ViewUtils.setVisibility(View.VISIBLE, detailText);
        ViewUtils.setText("请检查网络设置后点击屏幕重试", detailText);
    }

    public void showServerError(boolean visible) {
        refreshTheme();

        ViewUtils.setVisibility(View.GONE, loadingLayout);
        ViewUtils.setClickable(true, stateLayout);
        ViewUtils.setVisibility(View.VISIBLE, stateLayout);

        if (visible) {
            ViewUtils.setVisibility(View.VISIBLE, stateIcon);
            // Server errors reuse the network error icon; only the texts differ.
            ViewUtils.setImageResource(R.drawable.default_network_errortip_nor, stateIcon);
        } else {
            ViewUtils.setVisibility(View.GONE, stateIcon);
        }

        ViewUtils.setText("服务器错误", nameText);
        ViewUtils.setVisibility(View.VISIBLE, detailText);
        ViewUtils.setText("请点击屏幕重试", detailText);
    }

    public void hideLoadMore() {
        ViewUtils.setVisibility(View.GONE, loadMoreLayout);
    }

    public void hideState() {
        // Hides both the state and loading areas but leaves the load-more row as it is.
        ViewUtils.setVisibility(View.GONE, stateLayout, loadingLayout);
    }

    public void showStateWithIcon(int stateIconRes, String name, String detail) {
        refreshTheme();
        ViewUtils.setVisibility(View.GONE, loadingLayout);
        ViewUtils.setClickable(true, stateLayout);
        ViewUtils.setVisibility(View.VISIBLE, stateLayout);

        // A resource id of 0 means no icon, so the icon view is hidden instead of set.
        if (stateIconRes != 0) {
            ViewUtils.setVisibility(View.VISIBLE, stateIcon);
            ViewUtils.setImageResource(stateIconRes, stateIcon);
        } else {
            ViewUtils.setVisibility(View.GONE, stateIcon);
        }

        ViewUtils.setText(name, nameText);

        // The detail view is made visible whatever text is passed.
        ViewUtils.setVisibility(View.VISIBLE, detailText);
        ViewUtils.setText(detail, detailText);
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void refreshTheme() {
        // Compact mode or deep mode selects the white_alpha_60 text color, otherwise the
        // black_alpha_60 one. Example: compact false with deep mode off gives the black color, and
        // compact true gives white in either mode.
        if (compact || ThemeManager.getInstance().isDeepMode()) {
            applyLightTheme();
        } else {
            applyDarkTheme();
        }
    }

    private void applyLightTheme() {
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.kw_common_cl_white_alpha_60), nameText, detailText, loadingText);
    }

    private void applyDarkTheme() {
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.kw_common_cl_black_alpha_60), nameText, detailText, loadingText);
    }

    /**
     * Called for taps on the state area, which is clickable only while an empty, error or custom
     * state is shown.
     */
    public interface RetryListener {
        void onRetry();
    }
}
