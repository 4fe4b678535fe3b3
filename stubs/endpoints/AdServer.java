// Stand-in for the video/custom-layout ad SDK's servers, the hosts of endpoints.HostUrls (ad2 = ad config,
// beacons, trackers and creative files; log = error/log upload; adchk = ad check; bc2): one local HTTP server
// per host on 127.0.0.1. start() points the hosts at them through the system properties
// "endpoints.host.<host>" (read by endpoints.HostUrlSource.base). It serves the files made for it from the
// class path folder /adserver: config.json (the ad config in the shape app.ad.core.ResponseParser reads,
// "{{base}}" replaced by the ad2 server's address) and files/* (creatives, with byte ranges).
// A test sets `answer` to "BAD_APP_ID" (config answered 403) or "NO_FILL" (config answered with an empty body).
// Every request is recorded in `requests` as "HOST METHOD PATH?QUERY BODY".
// Its statics (send, read, readAll, line, requests, param) serve the other local stand-in servers in stubs/ too.
package endpoints;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdServer {
    public static final String[] HOSTS = {"ad2.adserver.example", "log.adserver.example",
            "adchk.adserver.example", "bc2.adserver.example"};

    public final List<HttpServer> servers = new ArrayList<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public volatile String answer;
    public String base;

    public static AdServer start() throws IOException {
        AdServer adServer = new AdServer();
        for (String host : HOSTS) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> adServer.handle(host, exchange));
            server.start();
            adServer.servers.add(server);
            String address = "127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("endpoints.host." + host, address);
            if (host.equals(HOSTS[0])) {
                adServer.base = "http://" + address;
            }
        }
        return adServer;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        for (String host : HOSTS) {
            System.clearProperty("endpoints.host." + host);
        }
    }

    /** The recorded requests that start with prefix ("HOST METHOD PATH"). */
    public List<String> requests(String prefix) {
        return requests(requests, prefix);
    }

    /** The requests of a recorded list that start with prefix. */
    public static List<String> requests(List<String> requests, String prefix) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String request : requests) {
                if (request.startsWith(prefix)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    public void handle(String host, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(host + " " + line(exchange, true));
        if (host.equals(HOSTS[0]) && path.equals("/config")) {
            if ("BAD_APP_ID".equals(answer)) {
                send(exchange, 403, new byte[0]);
            } else if ("NO_FILL".equals(answer)) {
                send(exchange, 200, new byte[0]);
            } else {
                String config = new String(read("/adserver/config.json"), StandardCharsets.UTF_8);
                send(exchange, 200, config.replace("{{base}}", base).getBytes(StandardCharsets.UTF_8));
            }
        } else if (host.equals(HOSTS[0]) && path.startsWith("/files/")) {
            byte[] file = read("/adserver" + path);
            if (file == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
            byte[] part = new byte[Math.max(0, file.length - from)];
            System.arraycopy(file, from, part, 0, part.length);
            send(exchange, from > 0 ? 206 : 200, part);
        } else {
            // beacons, trackers, log uploads and ad checks are accepted
            send(exchange, 200, new byte[0]);
        }
    }

    /** A request as recorded: "METHOD PATH?QUERY", with " BODY" (the request body, read fully) when body is set. */
    public static String line(HttpExchange exchange, boolean body) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        return exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query)
                + (body ? " " + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8) : "");
    }

    /** The value of the query parameter name, "" when absent. */
    public static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static byte[] read(String path) throws IOException {
        if (path.contains("..")) {
            return null;
        }
        try (InputStream in = AdServer.class.getResourceAsStream(path)) {
            return in == null ? null : readAll(in);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
