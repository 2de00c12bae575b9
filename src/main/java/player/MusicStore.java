/*
 * Keeps one shared table from file path to Music for songs that have a local file. saveMusics adds
 * or replaces entries, removeMusics drops them and can delete the files, and findMusicByPath reads
 * them. All three lock on the single instance, so the HashMap is only touched while that lock is
 * held.
 */
package player;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.zenrevik.base.bean.Music;
import logging.Logger;

/**
 * The local songs the scanner found, by file path.
 */
public final class MusicStore {
    private static final MusicStore INSTANCE = new MusicStore();

    /**
     * Keyed by filePath, so saving a second song with the same path replaces the first.
     */
    private final Map<String, Music> musics = new HashMap<>();

    private MusicStore() {
    }

    public static MusicStore getInstance() {
        return INSTANCE;
    }

    public synchronized void saveMusics(List<Music> list) {
        for (Music music : list) {
            // Songs without a local file are never stored, so a lookup by their path gives null.
            if (music.hasLocalFile()) {
                musics.put(music.filePath, music);
            }
        }
    }

    /**
     * deleteFiles also deletes the songs' files.
     */
    public synchronized void removeMusics(List<Music> list, boolean deleteFiles) {
        for (Music music : list) {
            if (!music.hasLocalFile()) {
                continue;
            }
            musics.remove(music.filePath);
            // The entry leaves the table before the delete is tried, so a failed delete is only
            // logged and the song stays out of the table.
            if (deleteFiles && !new File(music.filePath).delete()) {
                Logger.warn("MusicStore", "cannot delete " + music.filePath);
            }
        }
    }

    /**
     * The stored song of that file, or null.
     */
    public synchronized Music findMusicByPath(String path) {
        return musics.get(path);
    }
}
