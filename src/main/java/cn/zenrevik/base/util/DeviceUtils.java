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

    /**
     * The kind of screen a holiday skin is chosen for: 1 vertical, 0 landscape.
     */
    public static int getDeviceType() {
        return isVerticalScreen() ? 1 : 0;
    }

    /**
     * A very wide screen, at least 2.5 times as wide as high.
     */
    public static boolean isGrand() {
        DisplayMetrics metrics = KwApp.getInstance().getResources().getDisplayMetrics();
        return metrics.widthPixels >= metrics.heightPixels * 2.5f;
    }

    /**
     * A large head unit screen, whose smaller side is at least 720 dp.
     */
    public static boolean isLargeScreen() {
        return KwApp.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 720;
    }

    /**
     * Whether the device plays Dolby sound; none here does.
     */
    public static boolean isDbSupported() {
        return false;
    }

    /**
     * Whether the device ignores the orientation an activity asks for; none here does.
     */
    public static boolean skipsOrientation() {
        return false;
    }

    /**
     * Whether the top bar shows search as a text field rather than an icon; it shows the icon.
     */
    public static boolean isTextSearchStyle() {
        return false;
    }
}
