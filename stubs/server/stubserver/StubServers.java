// Stand-in for the app's unreachable outside servers: starts the app API replacement (AppApiServer)
// and the YouTube Data API v3 replacement (YouTubeServer) on 127.0.0.1 and points the app at them.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServers {
    private StubServers() {}

    /** Starts both servers once per JVM and sets epodule.appEndPoint / epodule.youTubeEndPoint. */
    public static synchronized void start() {
        if (System.getProperty("epodule.appEndPoint") != null) return;
        final int[] ports = new int[2];
        final Exception[] failure = new Exception[1];
        // Started from a daemon thread so the servers' dispatcher threads are daemons too.
        Thread starter = new Thread(() -> {
            try {
                ports[0] = serve(new AppApiServer(load("app_api.json")));
                ports[1] = serve(new YouTubeServer(load("youtube.json")));
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) throw new IllegalStateException("stub servers failed to start", failure[0]);
        System.setProperty("epodule.youTubeEndPoint", "http://127.0.0.1:" + ports[1]);
        System.setProperty("epodule.appEndPoint", "http://127.0.0.1:" + ports[0] + "/");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("epodule.appEndPoint=" + System.getProperty("epodule.appEndPoint"));
        System.out.println("epodule.youTubeEndPoint=" + System.getProperty("epodule.youTubeEndPoint"));
        Thread.currentThread().join();
    }

    private static int serve(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    /** Reads classpath resource /stub-data/NAME (UTF-8, // comments allowed). */
    static JsonObject load(String name) throws IOException {
        try (InputStream in = StubServers.class.getResourceAsStream("/stub-data/" + name)) {
            if (in == null) throw new IOException("missing resource /stub-data/" + name);
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static Map<String, String> query(HttpExchange ex) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    /** The base URL of the server that received EX, e.g. http://127.0.0.1:4711 */
    static String base(HttpExchange ex) {
        return "http://127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    /**
     * Google API error bodies also carry an errors array with reason and domain, but this stub
     * builds only code and message, so a caller that reads the reason gets nothing.
     */
    static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return error;
    }

    static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
