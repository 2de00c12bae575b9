package observer;

import download.DownloadTask;

/**
 * Hears the song downloads change state. Attached under EventType.DOWNLOAD.
 */
public interface DownloadObserver {
    void onDownloadStateChanged(DownloadTask task);
}
