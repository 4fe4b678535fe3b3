// Stand-in for the video SDK's ad server (ad/cache, common.runtime.shared.error.report.CrashReporter):
// a local HTTP server on 127.0.0.1 that serves the files made for it from the class-path folder
// /adcache. start() points the SDK at it through the system property "ad.cache.host".
//   GET  /media?id=ID&ad_deliver_test=B  the media config /adcache/media/ID.json ("{{base}}" replaced
//                                        by this server's address), 404 for an unknown media
//   GET  /files/NAME                     a creative file (/adcache/files/NAME), 404 when missing or
//                                        named in `missing`
//   POST /viewlog                        a view-log upload, answered `viewLogStatus` (200)
//   GET  anything else                   a tracking or click request, answered 200
// Every request is recorded in `requests` as "METHOD PATH?QUERY BODY".
package adcache;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import endpoints.AdServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MediaServer {
    public static final String PROPERTY = "ad.cache.host";

    public final HttpServer server;
    public final String base;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final Set<String> missing = ConcurrentHashMap.newKeySet();
    public volatile int viewLogStatus = 200;

    public MediaServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static MediaServer start() throws IOException {
        MediaServer mediaServer = new MediaServer();
        mediaServer.server.start();
        System.setProperty(PROPERTY, mediaServer.base);
        return mediaServer;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(PROPERTY);
    }

    /** The recorded requests that start with prefix ("METHOD PATH"). */
    public List<String> requests(String prefix) {
        return AdServer.requests(requests, prefix);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(AdServer.line(exchange, true));
        byte[] answer = new byte[0];
        int status = 200;
        if (path.equals("/media")) {
            byte[] config = AdServer.read("/adcache/media/" + AdServer.param(query, "id") + ".json");
            if (config == null) {
                status = 404;
            } else {
                answer = new String(config, StandardCharsets.UTF_8).replace("{{base}}", base).getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            answer = missing.contains(name) ? null : AdServer.read("/adcache/files/" + name);
            if (answer == null) {
                status = 404;
                answer = new byte[0];
            }
        } else if (path.equals("/viewlog")) {
            status = viewLogStatus;
        }
        AdServer.send(exchange, status, answer);
    }
}
