package cn.zenrevik.base.util;

import android.os.Process;

/**
 * The data the app has used.
 */
public final class TrafficCounter {
    private TrafficCounter() {
    }

    /**
     * MB received and sent by the app since the device started; 0 where the device does not count.
     */
    public static float getUsedTraffic() {
        long rx = android.net.TrafficStats.getUidRxBytes(Process.myUid());
        long tx = android.net.TrafficStats.getUidTxBytes(Process.myUid());
        if (rx == android.net.TrafficStats.UNSUPPORTED || tx == android.net.TrafficStats.UNSUPPORTED) {
            return 0f;
        }
        return (rx + tx) / (1024f * 1024f);
    }
}
