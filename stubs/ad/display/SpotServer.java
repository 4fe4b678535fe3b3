// Stand-in for the spot ad SDK's servers (the spot environment host named in
// ad.display.SpotEnvironmentFetcher, and the template, image and impression URLs it hands out): one
// local HTTP server on 127.0.0.1. start() points the SDK's https requests at it through the system
// property "ad.display.host" (read by common.logging.CrashReporter.readUrl). It serves the files made
// for it from the class path folder /spotserver: the environment request answers spot-<asid>.json
// (the shape ad.display.AdRequest2.load reads; "{{base}}" is replaced by this server's address),
// other paths the file of that name; impression paths (/imp...) answer {"result":"OK"}.
// A test sets `answer` to an ErrorCode name (e.g. "AUTHORITY") to have the environment answer that result.
// Every request is recorded in `requests` as "METHOD PATH?QUERY".
package ad.display;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import endpoints.AdServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SpotServer {
    public final HttpServer server;
    public final String base;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public volatile String answer;

    public SpotServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static SpotServer start() throws IOException {
        SpotServer spotServer = new SpotServer();
        spotServer.server.start();
        System.setProperty("ad.display.host", "127.0.0.1:" + spotServer.server.getAddress().getPort());
        return spotServer;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("ad.display.host");
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(AdServer.line(exchange, false));
        byte[] body;
        if (path.endsWith("/ad_spot_environment.ashx")) {
            if (answer != null) {
                body = ("{\"result\":\"" + answer + "\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                body = AdServer.read("/spotserver/spot-" + AdServer.param(query, "asid") + ".json");
                if (body != null) {
                    body = new String(body, StandardCharsets.UTF_8).replace("{{base}}", base).getBytes(StandardCharsets.UTF_8);
                }
            }
        } else if (path.startsWith("/imp")) {
            body = "{\"result\":\"OK\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            body = AdServer.read("/spotserver" + path);
        }
        AdServer.send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body);
    }
}
