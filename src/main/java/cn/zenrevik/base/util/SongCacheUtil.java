package cn.zenrevik.base.util;

import java.io.File;

import cn.zenrevik.kwmusiccar.KwApp;

/**
 * The cache of songs kept while they play.
 */
public class SongCacheUtil {
    private static final String SONG_CACHE = "song_cache";

    /**
     * Deletes every cached song.
     */
    public static void clearAll() {
        FileUtils.deleteDir(new File(KwApp.getInstance().getCacheDir(), SONG_CACHE).getAbsolutePath());
    }
}
