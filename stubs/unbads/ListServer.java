// Stand-in for the cross-promotion list server that unb_ads_url names: a local HTTP server (127.0.0.1:PORT)
// serving the files made for it from the class path (a master JSON list and icon files, in the shape
// app.ads.AdCache reads). Every answer carries its Content-Length, as AdCache's size check needs.
package unbads;

import com.sun.net.httpserver.HttpServer;
import endpoints.AdServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public final class ListServer {

    public static final int PORT = 18765;

    public final HttpServer server;
    /** Class-path folder whose files are served under "/". */
    public final String root;
    public int requests;

    public ListServer(String root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            requests++;
            byte[] body = AdServer.read(root + exchange.getRequestURI().getPath());
            AdServer.send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body);
        });
    }

    public static ListServer start(String root) throws IOException {
        ListServer listServer = new ListServer(root);
        listServer.server.start();
        return listServer;
    }

    public void stop() {
        server.stop(0);
    }
}
