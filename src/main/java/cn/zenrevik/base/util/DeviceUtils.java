package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowInsets;

import app.playback.ParamCallback;
import cn.zenrevik.kwmusiccar.KwApp;

/**
 * Facts about the screen the app runs on, and its status bar.
 */
public class DeviceUtils {

    /**
     * Whether the screen is taller than wide, which the app lays out vertically.
     */
    public static boolean isVerticalScreen() {
        DisplayMetrics metrics = KwApp.getInstance().getResources().getDisplayMetrics();
        return metrics.heightPixels > metrics.widthPixels;
    }

    /**
     * Hides or shows the status bar over the app's top activity.
     */
    public static void setStatusBarHidden(boolean hidden, Context context) {
        Activity activity = ParamCallback.getInstance().getTopActivity();
        if (activity == null || activity.getWindow().getInsetsController() == null) {
            return;
        }
        if (hidden) {
            activity.getWindow().getInsetsController().hide(WindowInsets.Type.statusBars());
        } else {
            activity.getWindow().getInsetsController().show(WindowInsets.Type.statusBars());
        }
    }
}
