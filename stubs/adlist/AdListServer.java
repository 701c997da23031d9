/*
 * Stand-in for the maker's ad-list server: serves stubs/adlist/adlist.json as /adlist.php
 * on 127.0.0.1. Runs and tests reach it through the http.proxyHost and http.proxyPort settings.
 */
package adlist;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AdListServer {
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/adlist.php", exchange -> {
            byte[] body = Files.readAllBytes(Paths.get("stubs/adlist/adlist.json"));
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
