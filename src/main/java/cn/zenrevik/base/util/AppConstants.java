package cn.zenrevik.base.util;

import android.util.DisplayMetrics;

import cn.zenrevik.kwmusiccar.KwApp;

/**
 * Constants of the device and of this build: the screen's densities, and the vehicle's VIN,
 * which this build neither has nor requires.
 */
public class AppConstants {
    public static final float DENSITY;
    public static final float SCALED_DENSITY;

    static {
        DisplayMetrics metrics = KwApp.getInstance() == null ? null : KwApp.getInstance().getResources().getDisplayMetrics();
        DENSITY = metrics == null ? 1f : metrics.density;
        SCALED_DENSITY = metrics == null ? 1f : metrics.scaledDensity;
    }

    public static String getVinCode() {
        return null;
    }

    public static boolean isVinCodeRequired() {
        return false;
    }
}
