/*
 * Finds audio files by their extension and turns each into a Music from its tags. startScan marks
 * the scan running, posts onScanStart and hands scan to a worker. There, collect first gathers the
 * whole file list, then each file is read with toMusic, with a progress report every 20 songs and
 * a final onScanFinished. stopScan only sets a flag, which collect and the reading loop check
 * between files. The two flags are volatile because the worker and the callers share them.
 */
package player;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.zenrevik.base.bean.Music;
import event.EventBus;
import logging.Logger;
import scan.ScanController;

/**
 * Finds the audio files in folders, on a worker thread, and reports to a
 * ScanController.ScanListener on the main thread.
 */
public final class MusicScanner {
    private static final MusicScanner INSTANCE = new MusicScanner();
    private static final String[] AUDIO_EXTENSIONS = {
            ".mp3", ".flac", ".wav", ".aac", ".m4a", ".ogg", ".ape", ".wma", ".amr"
    };
    /**
     * Songs read between two progress reports: with 45 files, reports come at 20 and 40, then the
     * finish carries all 45.
     */
    private static final int PROGRESS_STEP = 20;

    private volatile boolean scanning;
    private volatile boolean canceled;

    private MusicScanner() {
    }

    public static MusicScanner getInstance() {
        return INSTANCE;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Ends a running scan early; it then finishes as canceled.
     */
    public void stopScan() {
        canceled = true;
    }

    /**
     * Scans the folders in paths (recursive also scans their sub-folders). The folders in
     * skipPaths (StoragePathUtil's system, app and picture folders) are left out with all they
     * hold.
     */
    public void startScan(List<String> paths, boolean recursive, ScanController.ScanListener listener,
                          List<String> skipPaths) {
        scanning = true;
        // Cleared here so a stop from an earlier scan does not end this one at once.
        canceled = false;
        EventBus.getInstance().post(listener::onScanStart);
        EventBus.getInstance().runAsync(() -> scan(paths, recursive, listener, skipPaths));
    }

    private void scan(List<String> paths, boolean recursive, ScanController.ScanListener listener,
                      List<String> skipPaths) {
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            if (path != null) {
                collect(new File(path), recursive, files, skipPaths);
            }
        }
        int total = files.size();
        ArrayList<Music> musics = new ArrayList<>();
        for (File file : files) {
            // A stop keeps the songs read so far; they still go to onScanFinished.
            if (canceled) {
                break;
            }
            musics.add(toMusic(file));
            if (musics.size() % PROGRESS_STEP == 0) {
                int scanned = musics.size();
                // A copy, because the worker keeps adding to musics while the listener uses this
                // list on the main thread.
                ArrayList<Music> found = new ArrayList<>(musics);
                EventBus.getInstance().post(() -> listener.onScanProgress(false, total, scanned, found));
            }
        }
        // Read once, before scanning is cleared, so the log and the listener get the same value.
        boolean wasCanceled = canceled;
        int scanned = musics.size();
        scanning = false;
        Logger.info("MusicScanner", "scan finished canceled=" + wasCanceled + " files=" + total);
        EventBus.getInstance().post(() -> listener.onScanFinished(wasCanceled, total, scanned, musics));
    }

    private void collect(File dir, boolean recursive, List<File> out, List<String> skipPaths) {
        // The match is on the exact absolute path, so this is checked for the given folders and
        // for each sub-folder on the way down.
        if (skipPaths != null && skipPaths.contains(dir.getAbsolutePath())) {
            return;
        }
        // Null for a folder that cannot be listed, or for a path that is not a folder; it then
        // adds nothing.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (canceled) {
                return;
            }
            if (child.isDirectory()) {
                // Folders whose names start with a dot are skipped. Without recursive, only the
                // files directly in the given folders count.
                if (recursive && !child.getName().startsWith(".")) {
                    collect(child, true, out, skipPaths);
                }
            } else if (isAudio(child.getName())) {
                out.add(child);
            }
        }
    }

    private static boolean isAudio(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : AUDIO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A song from the file's tags; the file name stands in for a missing title.
     */
    private static Music toMusic(File file) {
        Music music = new Music();
        music.filePath = file.getAbsolutePath();
        String fileName = file.getName();
        // isAudio matched an extension, so a dot is always there: "Song.Live.mp3" gives
        // "Song.Live".
        music.name = fileName.substring(0, fileName.lastIndexOf('.'));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(music.filePath);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if (title != null && !title.isEmpty()) {
                music.name = title;
            }
            music.artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            music.album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                // The tag is in milliseconds: "215400" gives 215 seconds. A value that is not a
                // number throws, and the catch below keeps the song without tags.
                music.duration = (int) (Long.parseLong(duration) / 1000);
            }
        } catch (RuntimeException e) {
            Logger.warn("MusicScanner", "no tags in " + music.filePath + ": " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Logger.warn("MusicScanner", "release failed: " + e.getMessage());
            }
        }
        return music;
    }
}
