// Stand-in for the app maker's promo server, which can't be had here. A POST to /promo with the
// form field app answers the first two catalog apps whose package is not the caller's, as
// {"data": [{"name": ..., "package": ..., "logo": ...}, ...]}; a GET of /logos/<file> serves that
// logo, and of an unknown one answers 404. The catalog is catalog.tsv beside this file.
// Runs by itself from the project's folder: java stubs/promo/PromoServer.java
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PromoServer {

    /** The port that the app's assets array1.json and array2.json point at. */
    public static final int PORT = 8765;

    public static void main(String[] args) throws IOException {
        start(PORT, Paths.get("stubs", "promo"));
        System.out.println("promo server on http://localhost:" + PORT);
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        List<String[]> catalog = new ArrayList<>();
        for (String line : Files.readAllLines(folder.resolve("catalog.tsv"), UTF_8)) {
            if (!line.isEmpty()) {
                catalog.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/promo", exchange -> {
            if (!exchange.getRequestMethod().equals("POST")) {
                send(exchange, 405, "POST only".getBytes(UTF_8));
                return;
            }
            String caller = "";
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                if (pair.startsWith("app=")) {
                    caller = URLDecoder.decode(pair.substring(4), UTF_8);
                }
            }
            StringBuilder json = new StringBuilder("{\"data\": [");
            int count = 0;
            for (String[] app : catalog) {
                if (count < 2 && !app[1].equals(caller)) {
                    json.append(count++ > 0 ? ", " : "").append(String.format(
                            "{\"name\": \"%s\", \"package\": \"%s\", \"logo\": \"%s\"}", app[0], app[1], app[2]));
                }
            }
            send(exchange, 200, json.append("]}").toString().getBytes(UTF_8));
        });
        server.createContext("/logos/", exchange -> {
            Path logo = folder.resolve("logos").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(logo)) {
                send(exchange, 200, Files.readAllBytes(logo));
            } else {
                send(exchange, 404, "no such logo".getBytes(UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
