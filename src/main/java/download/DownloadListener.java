package download;

import cn.zenrevik.base.http.HttpResult;
import app.download.DownloadTask;

/**
 * Hears one file download of Downloader, on the main thread: its start with the total size, its
 * progress, and its end.
 */
public interface DownloadListener {
    void onDownloadStarted(DownloadTask request, int totalSize, HttpResult event);

    void onDownloadProgress(DownloadTask request, int totalSize, int doneSize, byte[] stream, int delta);

    void onDownloadSucceeded(DownloadTask request, HttpResult event);

    void onDownloadFailed(DownloadTask request, HttpResult event);
}
