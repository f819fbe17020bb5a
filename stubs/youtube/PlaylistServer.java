// Stand-in for the YouTube Data API server (a server that can't be had here): a small HTTP server
// on a free loopback port that answers every GET with one playlistItems JSON document.
package youtube;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class PlaylistServer {
    private final HttpServer server;

    public PlaylistServer(String playlistJson) throws IOException {
        final byte[] body = playlistJson.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The query is ignored, unlike the real API, so every playlist and page token gets
            // this body.
            if ("GET".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** The playlist's address, to be stored where the app reads it. */
    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/youtube/v3/playlistItems";
    }

    public void stop() {
        server.stop(0);
    }
}
