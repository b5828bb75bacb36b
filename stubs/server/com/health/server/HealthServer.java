// Replacement of the health platform's HTTP server (not the real service): a JDK HttpServer on
// 127.0.0.1 with the API, the SMS gateway stand-in, the OSS upload target and the IM service.
package com.health.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

/**
 * Replacement of the platform's HTTP API for the doctor app (plain JDK HttpServer + Gson, state in memory,
 * seeded from stubs/server/seed.json).
 * <ul>
 * <li>API: {@code <base>/doctor/app/<path>} (the prefix may be left out). GET params from the query string;
 * POST params from the query string, a form body or the JSON body (the bean). The app token is the query parameter
 * eslupnek; a route that looks up the signed-in doctor answers E00005 when the token has no signed-in session.</li>
 * <li>Replies: {@code {"status":"S0000","message":"...","info":...}} or {@code {..., "list":[...]}}; errors carry
 * another status (E.....).</li>
 * <li>OSS stand-in: HTTP PUT of any path outside /doctor/app stores the bytes; GET of that path returns them.</li>
 * <li>Static files: /files/img/*.png (generated pictures), *.pdf (generated PDF), *.html (pages), the latest release's
 * package at its updateUrl.</li>
 * </ul>
 */
public class HealthServer {

    static final Logger LOG = Logger.getLogger("HealthServer");
    public static final String API_PREFIX = "/doctor/app";

    private static HealthServer sCurrent;

    private HttpServer mHttp;
    private ExecutorService mPool;
    private Api mApi;
    private final Map<String, byte[]> mBlobs = new ConcurrentHashMap<>();
    private final Map<String, String> mBlobTypes = new ConcurrentHashMap<>();
    private int mPort;

    /** Starts a server on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (sCurrent != null) {
            sCurrent.shutdown();
        }
        sCurrent = new HealthServer();
        return sCurrent.open(port);
    }

    public static synchronized void stop() {
        if (sCurrent != null) {
            sCurrent.shutdown();
            sCurrent = null;
        }
    }

    /** http://127.0.0.1:port */
    public static String baseUrl() {
        return "http://127.0.0.1:" + sCurrent.mPort;
    }

    /** The value to store as the app's host setting: base + "/doctor/app". */
    public static String apiHost() {
        return baseUrl() + API_PREFIX;
    }

    /** The state (seed plus whatever was posted); tests may read or change it (synchronize on it). */
    public static JsonObject state() {
        return sCurrent.mApi.st;
    }

    /** The SMS code currently valid for this phone, or null. */
    public static String codeFor(String phone) {
        return sCurrent.mApi.codeFor(phone);
    }

    public static byte[] blob(String path) {
        return sCurrent.mBlobs.get(path);
    }

    private int open(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mPort = mHttp.getAddress().getPort();
        mApi = new Api(loadSeed(), "http://127.0.0.1:" + mPort);
        mPool = Executors.newFixedThreadPool(6);
        mHttp.setExecutor(mPool);
        mHttp.createContext("/", this::handle);
        mHttp.start();
        LOG.info("HealthServer listening on http://127.0.0.1:" + mPort + API_PREFIX);
        return mPort;
    }

    private void shutdown() {
        mHttp.stop(0);
        mPool.shutdownNow();
    }

    /** Seed: system property health.seed (a file), else resource /seed.json, else stubs/server/seed.json upwards of the working dir. */
    static String loadSeed() throws IOException {
        String prop = System.getProperty("health.seed");
        if (prop != null) {
            return new String(Files.readAllBytes(new File(prop).toPath()), StandardCharsets.UTF_8);
        }
        InputStream in = HealthServer.class.getResourceAsStream("/seed.json");
        if (in != null) {
            try (InputStream s = in) {
                return new String(readAll(s), StandardCharsets.UTF_8);
            }
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/seed.json");
            if (f.isFile()) {
                return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        throw new IOException("seed.json not found (set -Dhealth.seed=<file>)");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            int i = path.indexOf(API_PREFIX + "/");
            boolean api = i >= 0;
            if (api) {
                path = path.substring(i + API_PREFIX.length());
            }
            if (!api && ("PUT".equals(method) || "POST".equals(method) && mBlobs.containsKey(path))) {
                mBlobs.put(path, body);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                mBlobTypes.put(path, type == null ? guessType(path) : type);
                LOG.info("stored " + body.length + " bytes at " + path);
                send(ex, 200, "application/json", Api.ok().toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!api && ("GET".equals(method) || "HEAD".equals(method))) {
                byte[] b = mBlobs.get(path);
                if (b != null) {
                    send(ex, 200, mBlobTypes.get(path), b);
                    return;
                }
                Object[] file = mApi.staticFile(path);
                if (file != null) {
                    send(ex, 200, (String) file[0], (byte[]) file[1]);
                    return;
                }
            }
            Api.Req req = new Api.Req(method, path, parseQuery(ex.getRequestURI().getRawQuery()));
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (ctype != null && ctype.contains("x-www-form-urlencoded")) {
                req.q.putAll(parseQuery(text));
            } else if (text.startsWith("{") || text.startsWith("[") || text.startsWith("\"")) {
                JsonElement je = JsonParser.parseString(text);
                req.rawBody = je;
                if (je.isJsonObject()) {
                    req.body = je.getAsJsonObject();
                }
            }
            req.token = req.q.get("eslupnek");   // the app token: HttpCommand's query parameter
            JsonObject res = mApi.call(req);
            if (res == null) {
                send(ex, 404, "application/json", Api.err("E00404", "无此接口: " + path).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String out = Api.GSON.toJson(res);
            LOG.fine(method + " " + path + " " + req.q + " -> " + out);
            send(ex, 200, "application/json;charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LOG.warning("error on " + ex.getRequestURI() + ": " + e);
            e.printStackTrace();
            send(ex, 500, "application/json", Api.err("E00500", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                m.put(k, v);
            }
        }
        return m;
    }

    static String guessType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".html")) return "text/html;charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : data.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    /** Runs the server: {@code java com.health.server.HealthServer [port]} (default 7081). */
    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 7081);
        System.out.println("HealthServer: " + apiHost() + "  (Ctrl-C to stop)");
        Thread.currentThread().join();
    }
}
