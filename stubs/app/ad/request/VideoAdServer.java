// Stand-in for the network ad SDK's ad server (app.ad.request.AdSpaceFetchTask.BASE_URL, and the banner host of
// app.ad.sdk.core.request.impl.AdUrlBuilder): one local HTTP server on 127.0.0.1. start() points the code at it through
// the system properties "adsdk.host.video" and "adsdk.host.banner" (read by AdSpaceFetchTask.url() and AdUrlBuilder).
// It serves the files made for it from the class path folder /videoadserver, "{{base}}" replaced by its address:
//   POST /v2/ad/sdk   -> ad.json (the video ad response, in the shape app.ad.model.CachedAd / app.ads.model.BaseAd read)
//   GET  /v2/ad/native -> native.json (a plain native ad), GET /banner -> banner.json (a banner ad),
//   GET  /files/<name> -> the creative files; any other GET (trackers, beacons) -> 200 with an empty body.
// A test sets `answer` to "ERROR" (the ad request answered 500 with a text body) or "BAD_VAST" (the VAST version
// changed to 2.0). Every request is recorded in `requests` as "METHOD PATH?QUERY BODY".
package app.ad.request;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import endpoints.AdServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VideoAdServer {

    public HttpServer server;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public volatile String answer;
    public String base;

    public static VideoAdServer start() throws IOException {
        VideoAdServer adServer = new VideoAdServer();
        adServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        adServer.server.createContext("/", exchange -> adServer.handle(exchange));
        adServer.server.start();
        String address = "127.0.0.1:" + adServer.server.getAddress().getPort();
        adServer.base = "http://" + address;
        System.setProperty("adsdk.host.video", address);
        System.setProperty("adsdk.host.banner", address);
        return adServer;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("adsdk.host.video");
        System.clearProperty("adsdk.host.banner");
    }

    /** The recorded requests that start with prefix ("METHOD PATH"). */
    public List<String> requests(String prefix) {
        return AdServer.requests(requests, prefix);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(AdServer.line(exchange, true));
        if (path.equals("/v2/ad/sdk")) {
            if ("ERROR".equals(answer)) {
                AdServer.send(exchange, 500, "server error".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String json = text("ad.json");
            if ("BAD_VAST".equals(answer)) {
                json = json.replace("version=\\\"3.0\\\"", "version=\\\"2.0\\\"");
            }
            AdServer.send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/v2/ad/native")) {
            AdServer.send(exchange, 200, text("native.json").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/banner")) {
            AdServer.send(exchange, 200, text("banner.json").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/")) {
            byte[] file = file(path.substring(1));
            AdServer.send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
        } else {
            AdServer.send(exchange, 200, new byte[0]);
        }
    }

    public String text(String name) throws IOException {
        return new String(file(name), StandardCharsets.UTF_8).replace("{{base}}", base);
    }

    public static byte[] file(String name) throws IOException {
        return AdServer.read("/videoadserver/" + name);
    }
}
