/*
 * Maps the active network's transports to one of four int codes, falling back to NONE when the
 * manager, the active network or its capabilities are missing.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import cn.zenrevik.kwmusiccar.KwApp;

/**
 * The kind of the current network connection.
 */
public final class ConnectType {
    public static final int NONE = 0;
    public static final int MOBILE = 1;
    public static final int WIFI = 4;
    public static final int ETHERNET = 8;

    private ConnectType() {
    }

    /**
     * NONE, MOBILE, WIFI or ETHERNET.
     */
    public static int getType() {
        ConnectivityManager manager =
                (ConnectivityManager) KwApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NONE;
        }
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return NONE;
        }
        // The checks run Wi-Fi, Ethernet, then cellular, so a network reporting several transports
        // gets the first match: one with both Wi-Fi and cellular gives WIFI.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return ETHERNET;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return MOBILE;
        }
        // A network with none of these three transports, for example only Bluetooth, counts as
        // NONE.
        return NONE;
    }
}
