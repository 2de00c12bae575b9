package cn.zenrevik.base.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size and how many rows or columns the app's grids get on it.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Rows of a grid that scrolls sideways: one row on a vertical screen, two on a wide one.
     */
    public static int getHorizontalNumber() {
        return DeviceUtils.isVerticalScreen() ? 1 : 2;
    }

    /**
     * Columns of a grid that scrolls down, when the user has chosen none: three on a vertical
     * screen, five on a wide one.
     */
    public static int getDefaultVerticalNumber() {
        return DeviceUtils.isVerticalScreen() ? 3 : 5;
    }
}
