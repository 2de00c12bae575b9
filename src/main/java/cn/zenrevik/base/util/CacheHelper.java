package cn.zenrevik.base.util;

/**
 * Empties the app's numbered folders (see PathUtils.getDirectory).
 */
public class CacheHelper {

    /**
     * Deletes the folder of that number with everything in it.
     */
    public static void clear(int dirId) {
        FileUtils.deleteDir(PathUtils.getDirectory(dirId));
    }
}
