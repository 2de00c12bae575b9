package cn.zenrevik.base.util;

import android.util.DisplayMetrics;

import cn.zenrevik.kwmusiccar.KwApp;

/**
 * The size of the device's screen in pixels.
 */
public class HeaderSourceZ {
    public static final int screenWidth;
    public static final int screenHeight;

    static {
        DisplayMetrics metrics = KwApp.getInstance().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
