/*
 * Tests the HTTP request task against a local HttpServer: startServer binds it, records each query
 * and points HostResolver at it through a system property, and stopServer undoes both. One test
 * fetches an album's songs end to end through the server; the other checks the task's own error
 * codes without any network.
 */
package net.rentarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import app.netapi.AlbumRequestExecutor;
import app.query.VersionSource;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.HostResolver;
import result.DataResult;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence the atomic
     * reference.
     */
    private final AtomicReference<String> lastQuery = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the server
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cgi/ReportRequest", exchange -> {
            lastQuery.set(exchange.getRequestURI().getQuery());
            byte[] body = "{\"code\":0,\"data\":{\"total\":1,\"list\":[{\"rid\":7,\"name\":\"Song\"}]}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Setting this property before any request points the app's host lookup at the local
        // server.
        System.setProperty(HostResolver.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(HostResolver.SERVER_PROPERTY);
        server.stop(0);
    }

    @Test
    public void anAlbumsSongsComeFromTheServerSignedWithTheAlbumAsParameters() throws Exception {
        AtomicReference<DataResult<KwList<Music>>> received = new AtomicReference<>();
        AlbumInfo album = AlbumInfo.fromJson(new org.json.JSONObject("{\"id\":42,\"name\":\"Album\",\"artist\":\"Singer\"}"));
        new AlbumRequestExecutor().fetchAlbumMusicCallback(album, received::set);
        // Polls for about two seconds, idling the main looper so a result posted there reaches
        // received.
        for (int i = 0; i < 100 && received.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(received.get());
        assertEquals(0, received.get().getCode());
        assertNotNull(received.get().getData());
        String query = lastQuery.get();
        // The query must carry the album's id and artist and a sign parameter; the value of sign
        // is not checked.
        assertEquals(true, query.contains("albumId=42") && query.contains("artist=Singer") && query.contains("sign="));
    }

    @Test
    public void aTaskThatNeedsLoginFailsWith3006AndOneWithoutParserWith3002() {
        // The anonymous subclass sets the inherited needLogin field in an instance initializer
        // before the check runs.
        HttpRequestTask<Object> task = new HttpRequestTask<Object>(new VersionSource(), null) {
            {
                needLogin = true;
            }
        };
        assertEquals(3006, task.getLoginCheckResult().getCode());
        // An empty RequestContext gives the task nothing to parse a response with, so even an
        // empty body yields 3002.
        HttpRequestTask<Object> unknown = new HttpRequestTask<>(new params.RequestContext() {
        }, null);
        assertEquals(3002, unknown.parseResponse(new byte[0]).getCode());
    }
}
