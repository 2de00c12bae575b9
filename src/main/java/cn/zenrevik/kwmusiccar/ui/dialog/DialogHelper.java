package cn.zenrevik.kwmusiccar.ui.dialog;


import android.app.Activity;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;

import java.util.List;

import app.playback.DownloadQualityHelper;
import app.playback.ParamCallback;
import app.playback.PlayController;
import app.playback.QualityOptions;
import app.playback.QualityUtils;
import app.ui.adapter.DownloadQualityAdapter;
import app.ui.adapter.QualityItem;
import app.ui.adapter.QualitySelectAdapter;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import image.ImageLoader;
import player.PlayerManager;
import user.UserManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccarxsd.R;
import theme.ThemeManager;

/**
 * Shows the app's dialogs.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    /**
     * Shows a dialog with a title (none when empty), a message and two buttons (one when negative
     * is null), which hand their DialogInterface.BUTTON_ constant to the listener (a null listener
     * just closes it). Its dlg_root,
     * hidden at first, can take more content.
     */
    public static Dialog showSimpleWhiteDialog(Context activity, String title, String message, String positive,
            String negative, DialogInterface.OnClickListener listener) {
        ThemeDialog dialog = new ThemeDialog(activity);
        dialog.setContentView(R.layout.dialog_simple);
        TextView titleView = dialog.findViewById(R.id.tv_title);
        TextView messageView = dialog.findViewById(R.id.tv_desc);
        TextView positiveView = dialog.findViewById(R.id.btn_positive);
        TextView negativeView = dialog.findViewById(R.id.btn_negative);
        ViewUtils.setText(title, titleView);
        ViewUtils.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE, titleView);
        ViewUtils.setText(message, messageView);
        ViewUtils.setText(positive, positiveView);
        ViewUtils.setText(negative, negativeView);
        ViewUtils.setVisibility(negative == null ? View.GONE : View.VISIBLE, negativeView);
        DialogInterface.OnClickListener clicks = listener != null ? listener : (d, which) -> d.dismiss();
        positiveView.setOnClickListener(v -> clicks.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        negativeView.setOnClickListener(v -> clicks.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
        dialog.setThemeChangeListener(isNight -> {
            ViewUtils.setBackgroundResource(isNight ? R.drawable.shap_black_dialog : R.drawable.shap_white_dialog,
                    dialog.findViewById(R.id.dlg_content));
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isNight ? R.color.deep_text : R.color.shallow_text),
                    titleView, messageView);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isNight ? R.color.deep_text_c2 : R.color.shallow_text_c2),
                    negativeView);
        });
        dialog.applyTheme();
        dialog.show();
        return dialog;
    }

    /**
     * Shows a tip with a confirm button, which closes it and runs onConfirm, and a cancel button.
     */
    public static Dialog showTipDialog(Activity activity, String title, String message, Runnable onConfirm) {
        return showSimpleWhiteDialog(activity, title, message, activity.getString(R.string.dialog_confirm),
                activity.getString(R.string.dialog_cancel), (dialog, which) -> {
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        onConfirm.run();
                    }
                });
    }

    /**
     * Shows the sign-in dialog.
     */
    public static void showLoginDialog(Activity activity) {
        new MobileLoginDialog(activity).show();
    }

    /**
     * Shows a long text with a title and one button, which closes it and runs onDismiss (may be
     * null).
     */
    public static Dialog showTextDialog(Context context, String title, String text, String button, Runnable onDismiss) {
        LongTextDialog dialog = new LongTextDialog(context);
        dialog.setTitleText(title);
        dialog.setMessage(text);
        dialog.setButtonText(button);
        dialog.setDismissAction(onDismiss);
        dialog.show();
        return dialog;
    }

    /**
     * Hears whether a quality choice went through (false: it needs a VIP the user lacks).
     */
    public interface QualityCallback {
        void onVipResult(boolean success);
    }

    /**
     * Closes the dialog when there is one and it shows.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds, without showing, a two-button dialog whose message may hold clickable spans.
     */
    public static Dialog createDialog(Activity activity, String title, CharSequence message, String positive,
            String negative, DialogInterface.OnClickListener listener) {
        Dialog dialog = showSimpleWhiteDialog(activity, title, null, positive, negative, listener);
        dialog.dismiss();
        TextView messageView = dialog.findViewById(R.id.tv_desc);
        messageView.setText(message);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        return dialog;
    }

    /**
     * Opens a web page (the privacy texts) in the app's web page activity.
     */
    public static void showWebDialog(Activity activity, String title, String url) {
        DialogUtils.openWebPage(activity, url, title, true);
    }

    /**
     * Shows an ad's picture; a tap closes it.
     */
    public static void showImageAd(Activity activity, String imgUrl) {
        ThemeDialog dialog = new ThemeDialog(activity);
        ImageView image = new ImageView(activity);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        ImageLoader.with(activity).load(imgUrl).into(image);
        dialog.show();
    }

    /**
     * Tells a signed-out user that the vehicle's VIP is bound after signing in; confirming signs in.
     */
    public static void showBindVipDialog(int from) {
        Activity activity = ParamCallback.getInstance().getTopActivity();
        if (activity != null) {
            showTipDialog(activity, activity.getString(R.string.dialog_title),
                    activity.getString(R.string.bind_vip_login_tip), () -> showLoginDialog(activity));
        }
    }

    /**
     * The sign-in that a pay page asks for; source is reported with it.
     */
    public static ShowableDialog showPayLoginDialog(Activity activity, String source) {
        MobileLoginDialog dialog = new MobileLoginDialog(activity, source);
        dialog.show();
        return dialog;
    }

    public static Dialog showKaraokeDialog(Activity activity) {
        KaraokeDialog dialog = new KaraokeDialog(activity);
        dialog.show();
        return dialog;
    }

    /**
     * The player page's quality picker; a VIP quality for a user without VIP opens the VIP page.
     */
    public static Dialog showQualityDialog(Context context, View anchor, QualityCallback callback) {
        QualityListDialog dialog = new QualityListDialog(context, "PlayingFragment");
        QualitySelectAdapter adapter = new QualitySelectAdapter(context);
        List<QualitySelectAdapter.QualitySelectItem> items =
                adapter.toQualityItems(QualityOptions.INSTANCE.buildDefaultQualityItems());
        adapter.setData(items);
        adapter.setOnItemClickListener((a, position) -> {
            int quality = items.get(position).getQuality();
            boolean allowed = !QualityUtils.shouldShowIcon(QualityUtils.toMusicQuality(quality)) || UserManager.isVip();
            if (allowed) {
                PlayController.getInstance().setQuality(quality);
            } else {
                MainActivity activity = MainActivity.getActiveInstance();
                if (activity != null) {
                    activity.openVipPage("tonequality_ZP_use", false);
                }
            }
            callback.onVipResult(allowed);
            dialog.dismiss();
        });
        dialog.setAdapters(adapter, null);
        dialog.setHostMusic(PlayerManager.getMusicControl().getCurrentMusic());
        dialog.show();
        return dialog;
    }

    /**
     * The qualities a song can be downloaded in; a tap hands the item to the callback, and the
     * dialog closes when the callback handled it.
     */
    public static Dialog showQualityDialog(Context context, Music music, ItemClickCallback<QualityItem> callback) {
        BaseListDialog dialog = new BaseListDialog(context, "下载音质");
        DownloadQualityAdapter adapter = new DownloadQualityAdapter(context);
        adapter.setOnItemClickListener((a, position) -> {
            if (callback.onItemClick(adapter.getItem(position), position)) {
                dialog.dismiss();
            }
        });
        dialog.setListAdapter(adapter);
        new DownloadQualityHelper().loadQualities(music, adapter::setData);
        dialog.show();
        return dialog;
    }
}
