package cn.zenrevik.base.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage devices the local music scan looks at.
 */
public final class SdCardUtils {
    /**
     * Set while a newly mounted device is being scanned.
     */
    public static boolean deviceScanning;

    private SdCardUtils() {
    }

    /**
     * The shared storage and every other storage device mounted under /storage.
     */
    public static List<File> listStorageDirs() {
        List<File> dirs = new ArrayList<>();
        File external = Environment.getExternalStorageDirectory();
        dirs.add(external);
        File[] mounted = new File("/storage").listFiles();
        if (mounted != null) {
            for (File dir : mounted) {
                String name = dir.getName();
                if (dir.isDirectory() && !"self".equals(name) && !"emulated".equals(name)
                        && !dir.getAbsolutePath().equals(external.getAbsolutePath())) {
                    dirs.add(dir);
                }
            }
        }
        return dirs;
    }
}
