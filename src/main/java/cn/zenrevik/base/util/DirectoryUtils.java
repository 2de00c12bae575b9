package cn.zenrevik.base.util;

import android.os.Environment;

/**
 * The app's folders on the shared storage, by number. 0 is the storage root; the others lie in
 * the app's folder under it. Every path ends with "/".
 */
public final class DirectoryUtils {
    private static final String APP_DIR = "KwMusicCar/";
    private static final String[] SUB_DIRS = {
            "", "", "download/", "cache/", "lyrics/", "pictures/", "music/", "temp/", "log/", "crash/",
            "update/", "skin/", "config/", "artist/", "album/", "quality/", "karaoke/"
    };

    private DirectoryUtils() {
    }

    /**
     * The folder with the given number (0 to 16): the storage root for 0, the app's folder for 1.
     */
    public static String getDirPath(int index) {
        String root = Environment.getExternalStorageDirectory().getPath() + "/";
        if (index == 0) {
            return root;
        }
        return root + APP_DIR + SUB_DIRS[index];
    }
}
