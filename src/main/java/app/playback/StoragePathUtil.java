/*
 * Builds, on first use, a list of absolute directory paths. The list holds fixed root paths,
 * folder names appended to the path returned by DirectoryUtils.getDirPath(0), and further
 * DirectoryUtils directories. addPath strips one trailing slash from each entry. getStoragePaths
 * returns the same mutable list on every call and fills it only while it is empty.
 */
package app.playback;

import android.text.TextUtils;

import cn.zenrevik.base.util.DirectoryUtils;

import java.util.ArrayList;
import java.util.List;

public class StoragePathUtil {
    /**
     * Filled by getStoragePaths and never cleared. Callers receive this list itself, not a copy.
     */
    private static List<String> storagePaths = new ArrayList<>();

    /**
     * Removes at most one trailing slash. A name written with one trailing slash is stored without
     * it, while a path ending in two slashes keeps one.
     */
    private static void addPath(String path) {
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        StoragePathUtil.storagePaths.add(path);
    }

    public static List<String> getStoragePaths() {
        // A non-empty list means the list is already built, so it is returned as is.
        if (StoragePathUtil.storagePaths != null && !StoragePathUtil.storagePaths.isEmpty()) {
            return StoragePathUtil.storagePaths;
        }
        // Added before the empty check on getDirPath(0). If that path is empty, the list holds
        // only this entry, and because the list is then non-empty, later calls return it without
        // trying again.
        addPath("/mnt/shell");
        String sdcardPath = DirectoryUtils.getDirPath(0);
        if (TextUtils.isEmpty(sdcardPath)) {
            return StoragePathUtil.storagePaths;
        }
        // Names are appended directly, so sdcardPath must already end with a separator for these
        // to form child paths.
        addPath(sdcardPath + "DCIM");
        addPath(sdcardPath + "LOST.DIR");
        addPath(sdcardPath + "mediaringtone");
        addPath(sdcardPath + "91PandaReader");
        addPath(sdcardPath + "CamScanner");
        addPath(sdcardPath + "NengApps");
        addPath(sdcardPath + "RMS");
        addPath(sdcardPath + "YYFarm");
        addPath(sdcardPath + "bugtogo");
        addPath(sdcardPath + "byread");
        addPath(sdcardPath + "cardiotrainer");
        addPath(sdcardPath + "gameloft");
        addPath(sdcardPath + "goweatherlog");
        addPath(sdcardPath + "tencehnt");
        addPath(sdcardPath + "tigermap");
        addPath(sdcardPath + "viva2");
        addPath(sdcardPath + "droidhen");
        addPath(sdcardPath + "iReader");
        addPath(sdcardPath + "openfeint");
        addPath(sdcardPath + "Tencent/");
        addPath(sdcardPath + "netease/vopen");
        addPath(sdcardPath + "Mstore/TempImage");
        addPath(sdcardPath + "DUOMIcache");
        addPath(sdcardPath + "Mstore/TempImage");
        addPath(sdcardPath + "Recorder");
        addPath(sdcardPath + "Ringtones");
        addPath(sdcardPath + "MIUI/ringtone");
        addPath(sdcardPath + "iflytek");
        // These roots and the DirectoryUtils paths below are reached only when sdcardPath is
        // non-empty.
        addPath("/storage_int");
        addPath("/cache");
        addPath("/config");
        addPath("/data");
        addPath("/dev");
        addPath("/etc");
        addPath("/init");
        addPath("/proc");
        addPath("/sys");
        addPath("/system");
        addPath("/tmp");
        addPath("/root");
        addPath("/sbin");
        // Each result goes through addPath, which calls endsWith on it, so each getDirPath call
        // here must return a non-null string.
        addPath(DirectoryUtils.getDirPath(7));
        addPath(DirectoryUtils.getDirPath(3));
        addPath(DirectoryUtils.getDirPath(16));
        addPath(DirectoryUtils.getDirPath(4));
        addPath(DirectoryUtils.getDirPath(6));
        addPath(DirectoryUtils.getDirPath(8));
        addPath(DirectoryUtils.getDirPath(14));
        addPath(DirectoryUtils.getDirPath(11));
        addPath(DirectoryUtils.getDirPath(13));
        return StoragePathUtil.storagePaths;
    }
}
