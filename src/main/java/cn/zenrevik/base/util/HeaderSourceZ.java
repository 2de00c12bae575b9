package cn.zenrevik.base.util;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.zenrevik.kwmusiccar.KwApp;

/**
 * Facts of the device and the installed app that the sign-in page is told: the size of the screen
 * in pixels, the device's name and serial, and the app's package name and signature.
 */
public class HeaderSourceZ {
    public static final int screenWidth;
    public static final int screenHeight;
    public static final String deviceName = Build.DEVICE;

    static {
        DisplayMetrics metrics = KwApp.getInstance().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static String getPackageName() {
        return KwApp.getInstance().getPackageName();
    }

    /**
     * The MD5 of the app's signing certificate in hex, or "" when the system gives none.
     */
    public static String getPackageSign() {
        try {
            Signature[] signatures = KwApp.getInstance().getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * The device's serial number as the system gives it to apps.
     */
    public static String getSx() {
        return Build.SERIAL;
    }
}
