package cn.zenrevik.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.FeedbackActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccarxsd.R;
import logging.Logger;
import player.PlayerManager;

/**
 * Opens the pay pages (VIP, super VIP, audiobook VIP, digital album) and web pages in the web pay
 * activity, shows the play-problem tips, and takes the user back to the home page. A tip it shows
 * stays its current dialog until reset closes it.
 */
public final class DialogUtils {
    private static final String TAG = "DialogUtils";

    /**
     * Pay page types of openPayPage.
     */
    public static final int PAY_VIP = 0;
    public static final int PAY_SUPER_VIP = 1;
    public static final int PAY_BOOK_VIP = 2;

    /**
     * True while a tip shown here is open; reset closes it.
     */
    public static boolean needsReset;

    private static Dialog currentDialog;
    private static String sourcePath = "";

    private DialogUtils() {
    }

    /**
     * Goes back to the home page: every page above the start page of MainActivity is left.
     */
    public static void backToHome(Context context) {
        if (!(context instanceof MainActivity)) {
            Logger.warn(TAG, "backToHome without MainActivity");
            return;
        }
        NavController nav = Navigation.findNavController((Activity) context, R.id.nav_host_fragment);
        nav.popBackStack(nav.getGraph().getStartDestination(), false);
    }

    /**
     * Remembers the statistics path of the page that opens the next pay page.
     */
    public static void savePath(String path) {
        sourcePath = path == null ? "" : path;
    }

    /**
     * Opens the pay page of a type (PAY_ constants) for the source key that asks for it; modify
     * marks a change of an existing membership.
     */
    public static void openPayPage(Activity activity, int type, String source, boolean modify) {
        Uri url = Uri.parse(ApiUrls.getMusicPayHost().append("/vip/pay").toString()).buildUpon()
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("source", source == null ? "" : source)
                .appendQueryParameter("modify", modify ? "1" : "0")
                .build();
        openWebPage(activity, url.toString(), source, false);
    }

    /**
     * Opens the purchase page of a digital album; without an album, that of the playing song.
     */
    public static void openAlbumPay(Activity activity, AlbumInfo album) {
        Uri.Builder url = Uri.parse(ApiUrls.getMusicPayHost().append("/album/pay").toString()).buildUpon();
        if (album != null) {
            url.appendQueryParameter("albumId", String.valueOf(album.getId()));
        } else {
            Music music = PlayerManager.getMusicControl().getCurrentMusic();
            url.appendQueryParameter("rid", music == null ? "" : String.valueOf(music.rid));
        }
        openWebPage(activity, url.build().toString(), "digital_album", false);
    }

    /**
     * Opens a web page in the web pay activity; showTitle shows the page's title bar.
     */
    public static void openWebPage(Activity activity, String url, String source, boolean showTitle) {
        if (activity == null || TextUtils.isEmpty(url)) {
            Logger.warn(TAG, "openWebPage without activity or url, source:" + source);
            return;
        }
        PayUtils.openPage(activity, intent -> {
            intent.putExtra("key_url", url);
            intent.putExtra("key_show_title", showTitle);
            intent.putExtra("key_page_path", sourcePath);
        });
    }

    /**
     * Tells that a song cannot be played; closeOnly leaves out the VIP button.
     */
    public static void showErrorDialog(Music music, boolean closeOnly) {
        Activity activity = MainActivity.getActiveInstance();
        if (activity == null || music == null) {
            return;
        }
        String message = KwApp.getInstance().getString(R.string.tips_music_play_error, music.name);
        if (closeOnly) {
            show(DialogHelper.showSimpleWhiteDialog(activity, null, message,
                    activity.getString(R.string.dialog_confirm), activity.getString(R.string.dialog_cancel),
                    (dialog, which) -> dialog.dismiss()));
        } else {
            show(DialogHelper.showTipDialog(activity, null, message,
                    () -> openPayPage(activity, PAY_VIP, "vipcontent_vipsong_play", false)));
        }
    }

    /**
     * Tells that a song must be paid for, and opens the VIP page on confirm.
     */
    public static void showPaymentDialog(Music music) {
        Activity activity = MainActivity.getActiveInstance();
        if (activity == null || music == null) {
            return;
        }
        show(DialogHelper.showTipDialog(activity, null,
                KwApp.getInstance().getString(R.string.tips_music_need_pay, music.name),
                () -> openPayPage(activity, PAY_VIP, "vipcontent_vipsong_play", false)));
    }

    /**
     * Explains the free mode (listening free with ads).
     */
    public static void showFreeModeDialog(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        show(DialogHelper.showSimpleWhiteDialog(activity, activity.getString(R.string.free_mode_title),
                activity.getString(R.string.free_mode_tips), activity.getString(R.string.dialog_confirm),
                activity.getString(R.string.dialog_cancel), (dialog, which) -> dialog.dismiss()));
    }

    /**
     * Opens the feedback page, which shows the device and build facts and the host checks for
     * support.
     */
    public static void showDebugInfo() {
        Activity activity = MainActivity.getActiveInstance();
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    /**
     * Closes the tip shown here, if one is open.
     */
    public static void reset() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
        needsReset = false;
    }

    private static void show(Dialog dialog) {
        if (currentDialog != null && currentDialog != dialog && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = dialog;
        needsReset = true;
        dialog.setOnDismissListener((DialogInterface d) -> {
            if (currentDialog == d) {
                currentDialog = null;
                needsReset = false;
            }
        });
    }
}
