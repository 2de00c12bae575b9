// Replacement for the app's music and audiobook content server, which cannot be had here: a small HTTP server on loopback that answers the app's content requests from the catalogue that ships with it (stubs/data).
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.LongSupplier;

/**
 * The content server on 127.0.0.1. The app's requests reach it when the setting kw.server names
 * it (cn.zenrevik.base.util.HostResolver): every server of the app is then this one.
 * <p>
 * GET /cgi/&lt;Request&gt;?&lt;fields&gt; answers a request object of the app (its class's simple name
 * and its fields, see ObjectValueReader.getUrl) with {"code":0,"msg":"ok","data":...}, computed
 * by {@link Catalogue} from the parameters; an unknown id gives code 404 without data, an unknown
 * request HTTP 404. GET /audio/&lt;file&gt; serves the stream of a song or an FM channel, one of the small files of
 * stubs/data/audio, and GET /video/&lt;file&gt; the music video of a song (stubs/data/video).
 * GET /album/payinfo stands in for the pay server's answer of how an album is sold; GET /vip/pay,
 * /album/pay and /help/faq serve its web pages (the pay pages and the FAQ), and GET /vip/paystate
 * the pay stand-in's answer to a pay page (payment.PayService).
 * GET /mobi.s?ver=&lt;version&gt; is the update service: {"apkUrl":...,"apkSize":...} of the apk
 * offered by offerUpdate when its version is another than ver, else {}; GET /apk/&lt;file&gt; serves
 * that apk.
 * <p>
 * The tests and the start start it (start/stop); the app never does.
 */
public final class ContentServer {
    /**
     * The folder of catalogue.json and audio/, relative to the project.
     */
    public static final String DATA_DIR = "stubs/data";

    private static HttpServer server;
    private static volatile String updateVersion;
    private static volatile byte[] updateApk;
    static volatile boolean youngMode;
    private static volatile LongSupplier clock = System::currentTimeMillis;

    private ContentServer() {
    }

    /**
     * Starts the server on port (0 picks a free one) with the catalogue of DATA_DIR and returns the
     * port it listens on. A running server is left as it is.
     */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        File dir = new File(DATA_DIR);
        Catalogue catalogue;
        try {
            catalogue = new Catalogue(new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad catalogue: " + e.getMessage(), e);
        }
        File audio = new File(dir, "audio");
        HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        created.createContext("/cgi/", exchange -> answer(exchange, catalogue));
        created.createContext("/album/payinfo", exchange -> payInfo(exchange, catalogue));
        created.createContext("/audio/", exchange -> stream(exchange, audio, "audio/ogg"));
        created.createContext("/video/", exchange -> stream(exchange, new File(dir, "video"), "video/mp4"));
        created.createContext("/user/favorite", exchange -> favorites(exchange, catalogue));
        created.createContext("/mobi.s", ContentServer::updateInfo);
        created.createContext("/apk/", exchange -> send(exchange, 200, "application/vnd.android.package-archive", updateApk));
        created.createContext("/user/check", ContentServer::checkSession);
        created.createContext("/vip/pay", exchange -> page(exchange, "开通车载VIP", PAY_SCRIPT));
        created.createContext("/album/pay", exchange -> page(exchange, "购买专辑", PAY_SCRIPT));
        created.createContext("/vip/paystate", exchange -> send(exchange, 200, "text/plain",
                payment.PayService.orderState().getBytes(StandardCharsets.UTF_8)));
        created.createContext("/help/faq", exchange -> page(exchange, "常见问题", ""));
        created.createContext("/user/logout", exchange -> send(exchange, 200, "text/plain", "result=ok".getBytes(StandardCharsets.UTF_8)));
        created.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        }));
        created.start();
        server = created;
        return created.getAddress().getPort();
    }

    /**
     * Stops the server; requests made afterwards find nobody at its port.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The server's clock (epoch millis), which its answers that depend on the time (the FM
     * schedules) read; the wall clock unless setClock gave another.
     */
    static long now() {
        return clock.getAsLong();
    }

    /**
     * Sets the server's clock: the tests give it the device's clock, as a real server and car share
     * the wall time.
     */
    public static void setClock(LongSupplier time) {
        clock = time;
    }

    /**
     * Offers apk as the app's version named version (the tests make the apk); null offers none.
     */
    public static void offerUpdate(String version, byte[] apk) {
        updateVersion = version;
        updateApk = apk;
    }

    /**
     * Whether the start-up configuration (StartUpConfigRequest) puts the app in young mode, as the
     * server's operator sets it for a vehicle; off unless a test or the start turns it on.
     */
    public static void setYoungMode(boolean on) {
        youngMode = on;
    }

    private static void updateInfo(HttpExchange exchange) throws IOException {
        JSONObject body = new JSONObject();
        String ver = parseQuery(exchange.getRequestURI().getRawQuery()).get("ver");
        try {
            if (updateApk != null && !updateVersion.equals(ver)) {
                body.put("apkUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/apk/kwplayer-" + updateVersion + ".apk");
                body.put("apkSize", updateApk.length);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, Catalogue catalogue) throws IOException {
        String cgi = exchange.getRequestURI().getPath().substring("/cgi/".length());
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        String host = exchange.getRequestHeaders().getFirst("Host");
        try {
            JSONObject body = catalogue.answer(cgi, params, "http://" + host + "/audio/");
            if (body == null) {
                send(exchange, 404, "text/plain", ("no such request: " + cgi).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Stands in for the pay server's album pay info (GET /album/payinfo?albumId=): how the album is
     * sold, from the catalogue; the user has paid for nothing.
     */
    private static void payInfo(HttpExchange exchange, Catalogue catalogue) throws IOException {
        String id = parseQuery(exchange.getRequestURI().getRawQuery()).getOrDefault("albumId", "0");
        try {
            send(exchange, 200, "application/json; charset=utf-8",
                    catalogue.albumPayInfo(Long.parseLong(id)).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The favourites of a signed-in user (UserFavoriteManagerImpl's requests).
     */
    private static void favorites(HttpExchange exchange, Catalogue catalogue) throws IOException {
        try {
            JSONObject body = catalogue.favorites(exchange.getRequestURI().getPath(), parseQuery(exchange.getRequestURI().getRawQuery()));
            send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Stands in for the sign-in server's session check (GET /user/check?uid=&sid=): the sign-in
     * stand-in (account.AccountService) says whether the session is valid.
     */
    private static void checkSession(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String reason = account.AccountService.getInstance().checkSession(
                Long.parseLong(query.getOrDefault("uid", "0")), query.get("sid"));
        String body = "ok".equals(reason) ? "{\"result\":\"ok\"}" : "{\"result\":\"fail\",\"reason\":\"" + reason + "\"}";
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The pay pages' script: it asks the pay stand-in (payment.PayService) for the order's state
     * and hands it to the app through the page's bridge (KuwoInterface.payResult).
     */
    private static final String PAY_SCRIPT = "<p><a href=\"#\" onclick=\"KuwoInterface.openPage(location.origin + '/help/faq','常见问题',false)\">常见问题</a></p>"
            + "<script>fetch('/vip/paystate').then(r => r.text()).then(s => KuwoInterface.payResult(s));</script>";

    /**
     * A web page of the pay server (the pay pages, the FAQ): its title and script.
     */
    private static void page(HttpExchange exchange, String title, String script) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + script
                + "<script>KuwoInterface.jsEvent('hideloading');</script></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void stream(HttpExchange exchange, File audio, String type) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        File file = new File(audio, name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", ("no such stream: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
