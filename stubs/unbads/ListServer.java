// Stand-in for the cross-promotion list server that unb_ads_url names: a local HTTP server (127.0.0.1:PORT)
// serving the files made for it from the class path (a master JSON list and icon files, in the shape
// app.ads.AdCache reads). Every answer carries its Content-Length, as AdCache's size check needs.
package unbads;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
            byte[] body = read(root + exchange.getRequestURI().getPath());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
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

    public byte[] read(String path) throws IOException {
        if (path.contains("..")) {
            return null;
        }
        try (InputStream in = ListServer.class.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
