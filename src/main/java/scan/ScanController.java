package scan;

import java.util.ArrayList;

import cn.zenrevik.base.bean.Music;

/**
 * The local music scan's contract with those who start a scan.
 */
public interface ScanController {
    /**
     * Hears one scan.
     */
    interface ScanListener {
        void onScanStart();

        /**
         * Progress so far: total files seen, scanned files read, and the tracks found.
         */
        void onScanProgress(boolean canceled, int total, int scanned, ArrayList<Music> musics);

        /**
         * The scan ended; canceled when it was stopped.
         */
        void onScanFinished(boolean canceled, int total, int scanned, ArrayList<Music> musics);
    }
}
