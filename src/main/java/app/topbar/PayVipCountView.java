/*
 * Drives a small VIP pay bar inside a given root view. The constructor finds its container, icon
 * and two text views and applies the current theme. update fills them from the pay-switch entry
 * for this view's source key and shows the bar, and hide removes it. When no entry exists, the
 * text comes from string resources and the icon from a bundled drawable. A tap opens the VIP pay
 * page in the active MainActivity.
 */
package app.topbar;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccarxsd.R;

import app.host.AccountManagerKt;
import app.playback.PaySwitchManager;

import theme.ThemeManager;

import paybar.PayBarInfo;

import image.ImageLoader;
import image.RoundedCornerTransform;

import logging.Logger;

/**
 * update only ever makes the container visible; hide() is the only call here that sets it
 * GONE.
 */
public class PayVipCountView {

    private View container;
    private final TextView frontText;
    private final TextView backendText;
    private final ImageView vipIcon;
    private final KwRequestOptions requestOptions;
    private PayBarInfo payInfo;
    private String source;

    public PayVipCountView(View rootView, String source) {
        Resources res = KwApp.getInstance().getResources();
        int radius = res.getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        // Built once, so every icon load in update reuses the same rounded-corner options, with
        // the radius taken in pixels from the cover radius dimension.
        requestOptions = ImageLoader.defaultOptions().withDefaults().transform(new RoundedCornerTransform(KwApp.getInstance(), radius)).build();

        container = rootView.findViewById(R.id.layout_pay_vip_count);
        vipIcon = rootView.findViewById(R.id.iv_svip_icon);
        backendText = rootView.findViewById(R.id.tv_backend_txt);
        frontText = rootView.findViewById(R.id.tv_front_txt);
        this.source = source;
        // Must run after the lookups, because applyTheme calls getResources on container. The root
        // view therefore has to contain the layout_pay_vip_count id.
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    /**
     * Does nothing when no MainActivity is active. A key that NumberUtils.isNotEmpty rejects falls
     * back to a fixed pay-page key, so a tap still opens the VIP page.
     */
    private static void onPayBarClicked(String key, View ignored) {
        MainActivity main = MainActivity.getActiveInstance();
        if (main != null) {
            if (NumberUtils.isNotEmpty(key)) {
                DialogUtils.openPayPage(main, DialogUtils.PAY_VIP, key, false);
            }
            else {
                DialogUtils.openPayPage(main, DialogUtils.PAY_VIP, "vipcontent_vipsong_minibar", false);
            }
        }
    }

    public void update(int freeSongs) {
        // Returns before touching any view when the pay bar feature is off, so the bar keeps its
        // earlier visibility and text.
        if (!AccountManagerKt.displayConfig.getFeatures().isPayBarEnabled()) {
            return;
        }

        // Looked up again on every call and stored even when null. An entry with an empty icon URL
        // or jump key still reaches the fallbacks below.
        payInfo = PaySwitchManager.getInstance().getSwitchInfoByKey(source);
        String frontText = KwApp.getInstance().getString(R.string.dialog_vip_music_count_front_tips);
        String backendText = KwApp.getInstance().getString(R.string.dialog_vip_open_ok);
        String vipIconUrl = "";
        String jumpKey = "";
        if (payInfo != null) {
            frontText = payInfo.getFrontText();
            backendText = payInfo.getBackendText();
            vipIconUrl = payInfo.getIconUrl();
            jumpKey = payInfo.getJumpKey();
        }
        else {
            Logger.debug("PayVipCountUtils", " paySwitchPayBarInfo is null");
        }

        // The front text carries an "N" placeholder for the song count
        if (NumberUtils.isNotEmpty(frontText) && frontText.contains("N")) {
            ViewUtils.setVisibility(View.VISIBLE, this.container);
            if (this.vipIcon != null) {
                if (NumberUtils.isNotEmpty(vipIconUrl)) {
                    ImageLoader.with(KwApp.getInstance()).load(vipIconUrl).apply(requestOptions).into(this.vipIcon);
                }
                else {
                    ImageLoader.with(KwApp.getInstance()).load(R.drawable.try_pay_icon).apply(requestOptions).into(this.vipIcon);
                }
            }

            // Copied into a local so the click lambda keeps this call's key; each later update
            // installs a new listener with its own key.
            String key = jumpKey;
            // String.replace swaps every "N", not just the first: "N songs left" with freeSongs 3
            // shows "3 songs left".
            ViewUtils.setText(frontText.replace("N", String.valueOf(freeSongs)), this.frontText);
            ViewUtils.setText(backendText, this.backendText);
            ViewUtils.setOnClickListener(v -> onPayBarClicked(key, v), this.container);
        }
        else {
            // A front text without "N" is only logged, leaving the bar's visibility and earlier
            // contents unchanged.
            Logger.debug("PayVipCountUtils", " frontText is error  frontText:" + frontText);
        }
    }

    /**
     * Switches the text color of both text views and the container background together between the
     * dark and light resources.
     */
    public void applyTheme(boolean isDark) {
        if (isDark) {
            ViewUtils.setTextColor(this.container.getResources().getColor(R.color.deep_text_vip), this.frontText, this.backendText);
            ViewUtils.setBackground(this.container.getResources().getDrawable(R.drawable.pay_count_bg_dark), this.container);
        }
        else {
            ViewUtils.setTextColor(this.container.getResources().getColor(R.color.deep_text_vip_shallow), this.frontText, this.backendText);
            ViewUtils.setBackground(this.container.getResources().getDrawable(R.drawable.pay_count_bg), this.container);
        }
    }

    public void hide() {
        ViewUtils.setVisibility(View.GONE, this.container);
    }
}
