/*
 * Both get and post go through request, which opens the connection, applies the timeout and the
 * headers, writes a body only for a post, and reads the reply into an HttpResult. Failures come
 * back as code -1 with the exception text as the message, never as a thrown exception. Timeout and
 * headers are instance state, so setting them changes every later request of the same session,
 * including those started by asyncGet.
 */
package nethttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import event.EventBus;
import http.HttpCallback;
import net.RequestInfo;

/**
 * One HTTP exchange over HttpURLConnection: get and post block, so they are called off the main
 * thread; asyncGet runs one in the background.
 */
public class HttpSession {
    /**
     * One value serves as both the connect and the read timeout, 15 seconds unless changed.
     */
    private long timeoutMillis = 15000L;
    private Map<String, String> headers = new HashMap<>();

    public void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setHeaders(Map<String, String> headers) {
        // A null map becomes an empty one, so the header loop in request needs no null check; a
        // given map is kept as is, not copied, so later changes to it reach later requests.
        this.headers = headers == null ? new HashMap<>() : headers;
    }

    public HttpResult get(String url) {
        return request(url, null);
    }

    /**
     * Gets the URL on a network thread and hands the result to the callback on the main thread.
     */
    public void asyncGet(String url, HttpCallback callback) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            HttpResult result = get(url);
            // The callback gets a RequestInfo built from the same URL, so it can tell which
            // request finished.
            EventBus.getInstance().post(() -> callback.onRequestFinish(new RequestInfo(url), result));
        });
    }

    public HttpResult post(String url, byte[] body) {
        // A null body becomes an empty array because request sends a GET only when the body is
        // null; post always sends a POST, even with no content.
        return request(url, body == null ? new byte[0] : body);
    }

    private HttpResult request(String url, byte[] body) {
        HttpResult result = new HttpResult();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout((int) timeoutMillis);
            connection.setReadTimeout((int) timeoutMillis);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            result.code = connection.getResponseCode();
            result.message = connection.getResponseMessage();
            // Codes of 400 and above are read from the error stream, which may be null; then data
            // stays null.
            InputStream in = result.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            result.data = in == null ? null : readAll(in);
        } catch (IOException | RuntimeException e) {
            result.code = -1;
            result.message = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Reads in 8 KB chunks until end of stream and closes the stream when done or on failure.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
