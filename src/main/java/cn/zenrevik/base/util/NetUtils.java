package cn.zenrevik.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import cn.zenrevik.kwmusiccar.KwApp;

/**
 * The network state, and a tap throttle: checkThrottle answers false for a key used again
 * within 500 ms, so quick repeated taps do one thing.
 */
public final class NetUtils {
    private static final long THROTTLE_MS = 500L;
    private static final Map<String, Long> LAST_TIMES = new HashMap<>();

    private NetUtils() {
    }

    /**
     * True when the key was not used in the last 500 ms; the use is recorded either way.
     */
    public static synchronized boolean checkThrottle(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_TIMES.put(key, now);
        return last == null || now - last >= THROTTLE_MS;
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) KwApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
