package cn.zenrevik.base.util;

import java.io.File;

/**
 * Deletes and renames files and folders, quietly: a missing file is no error.
 */
public class FileUtils {

    /**
     * Deletes the folder and everything in it; a path that is a file deletes that file.
     */
    public static void deleteDir(String path) {
        if (path == null) {
            return;
        }
        deleteRecursively(new File(path));
    }

    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Renames the file to newName in the same folder, replacing a file of that name.
     */
    public static boolean moveFile(File file, String newName) {
        if (file == null || !file.exists() || newName == null) {
            return false;
        }
        File target = new File(file.getParentFile(), newName);
        if (target.exists()) {
            target.delete();
        }
        return file.renameTo(target);
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
