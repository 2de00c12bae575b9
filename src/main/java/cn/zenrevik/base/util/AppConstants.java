package cn.zenrevik.base.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import cn.zenrevik.kwmusiccar.KwApp;

/**
 * Constants of the device and of this build: the screen's densities, whether the app was freshly
 * installed, and the vehicle's VIN, which this build neither has nor requires.
 */
public class AppConstants {
    public static final float DENSITY;
    public static final float SCALED_DENSITY;
    /**
     * Whether this is the app's first version on the device (never updated over another).
     */
    public static final boolean isFreshInstall;

    static {
        DisplayMetrics metrics = KwApp.getInstance() == null ? null : KwApp.getInstance().getResources().getDisplayMetrics();
        DENSITY = metrics == null ? 1f : metrics.density;
        SCALED_DENSITY = metrics == null ? 1f : metrics.scaledDensity;
        isFreshInstall = freshInstall();
    }

    private static boolean freshInstall() {
        try {
            PackageInfo info = KwApp.getInstance().getPackageManager().getPackageInfo(KwApp.getInstance().getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return true;
        }
    }

    public static String getVinCode() {
        return null;
    }

    public static boolean isVinCodeRequired() {
        return false;
    }
}
