package cn.zenrevik.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.zenrevik.kwmusiccar.KwApp;

/**
 * The state of the device's network.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * The kind of the active network ("WIFI", "MOBILE" ...), or "NONE".
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info == null ? "NONE" : info.getTypeName();
    }

    /**
     * The name the active network gives of itself, or "".
     */
    public static String getNetworkName() {
        NetworkInfo info = activeNetwork();
        return info == null || info.getExtraInfo() == null ? "" : info.getExtraInfo();
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) KwApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
