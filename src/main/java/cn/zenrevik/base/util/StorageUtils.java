package cn.zenrevik.base.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the shared storage.
 */
public final class StorageUtils {
    /**
     * Room a download needs at least: 50 MB.
     */
    private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

    private StorageUtils() {
    }

    public static boolean hasEnoughSpace() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() >= MIN_FREE_BYTES;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
