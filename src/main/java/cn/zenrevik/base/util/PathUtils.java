package cn.zenrevik.base.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import cn.zenrevik.kwmusiccar.KwApp;

/**
 * The app's folders, each known by a number, and the comparing of folder paths.
 */
public class PathUtils {

    /**
     * The path of the numbered folder under the app's files (on external storage when there is
     * one); the folder is not created here.
     */
    public static String getDirectory(int dirId) {
        Context context = KwApp.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(root, "dir_" + dirId).getAbsolutePath();
    }

    /**
     * The folder path ending in one '/', so a prefix match cannot hit a sibling: "/a/b" and "/a/b/"
     * both give "/a/b/". An empty path stays empty.
     */
    public static String normalizePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String trimmed = path.trim();
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + "/";
    }

    /**
     * Whether the file lies in the folder of the normalised path.
     */
    public static boolean isPathMatch(String normalizedDir, String filePath) {
        return !TextUtils.isEmpty(normalizedDir) && filePath != null && filePath.startsWith(normalizedDir);
    }
}
