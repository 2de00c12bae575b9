package download;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.ApiUrls;
import event.EventBus;
import logging.Logger;
import nethttp.HttpSession;

/**
 * Downloads a file over HTTP on a network thread and reports to its listener on the main thread.
 */
public class Downloader {
    private static final String TAG = "Downloader";

    /**
     * Downloads url into the file at path; the request handed to the listener is null, as this
     * download is no chapter task.
     */
    public void start(String url, String path, DownloadListener listener) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> download(url, path, listener));
    }

    /**
     * The extension, dot included, of the file that url names; "" when it has none. The query and
     * the fragment are no part of it.
     */
    public static String fileSuffix(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /**
     * Asks the update service for what it has for this device (the device's query parameters),
     * for AppUpdater to read.
     */
    public HttpResult fetch(String deviceParams) {
        HttpResult result = new HttpSession().get(ApiUrls.getMobiUrl() + deviceParams);
        Logger.info(TAG, "fetch " + (result == null ? null : result.code));
        return result;
    }

    private void download(String url, String path, DownloadListener listener) {
        HttpResult result = new HttpResult();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            result.code = connection.getResponseCode();
            if (result.code != HttpURLConnection.HTTP_OK) {
                fail(listener, result);
                return;
            }
            final int total = connection.getContentLength();
            EventBus.getInstance().post(() -> listener.onDownloadStarted(null, total, result));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(new File(path))) {
                byte[] buffer = new byte[16 * 1024];
                int done = 0;
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    final int doneSize = done;
                    final int delta = read;
                    EventBus.getInstance().post(() -> listener.onDownloadProgress(null, total, doneSize, null, delta));
                }
            }
            EventBus.getInstance().post(() -> listener.onDownloadSucceeded(null, result));
        } catch (IOException | RuntimeException e) {
            Logger.warn(TAG, "download failed: " + e.getMessage());
            result.message = e.getMessage();
            fail(listener, result);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void fail(DownloadListener listener, HttpResult result) {
        EventBus.getInstance().post(() -> listener.onDownloadFailed(null, result));
    }
}
