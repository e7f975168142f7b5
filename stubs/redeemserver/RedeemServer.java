package redeemserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's redeem back end (process_redeem), which can't be had: a small HTTP server
 * on 127.0.0.1 that answers OK to a request carrying token, auth, rid and a non-empty mobile, and
 * NO otherwise. Point RedeemActivity at it with the system property bridetix.ball.redeem_url.
 */
public class RedeemServer {
    private final HttpServer server;
    private final List<Map<String, String>> requests = new ArrayList<>();

    public RedeemServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app/process_redeem", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            synchronized (requests) {
                requests.add(query);
            }
            boolean ok = query.containsKey("token") && query.containsKey("auth") && query.containsKey("rid")
                    && !query.getOrDefault("mobile", "").isEmpty();
            byte[] body = (ok ? "OK" : "NO").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to put in bridetix.ball.redeem_url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/process_redeem";
    }

    /** The query parameters of each request received, oldest first. */
    public List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
