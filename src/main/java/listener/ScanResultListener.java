package listener;

import java.util.ArrayList;

import cn.zenrevik.base.bean.Music;

/**
 * Observer of the local music scan, attached under WebEventType.SCAN_RESULT.
 */
public interface ScanResultListener {
    void onScanStart();

    /**
     * The scan ended: canceled when it was stopped, total files seen, scanned files read, and the
     * tracks found.
     */
    void onScanFinished(boolean canceled, int total, int scanned, ArrayList<Music> musics);
}
