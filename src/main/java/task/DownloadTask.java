package task;

/**
 * One file download of the Downloader: where it comes from and where the file goes.
 */
public class DownloadTask {
    public final String url;
    public final String path;

    public DownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
    }
}
