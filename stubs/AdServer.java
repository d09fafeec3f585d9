/*
 * Stand-in for the ad API (an outside ad service that can't be reached here; it is not rebuilt).
 * Run: java stubs/AdServer.java PORT IMAGE_FILE REDIRECT_URL
 * Any request for /<name of IMAGE_FILE> gets that file's bytes; any other request, whatever its
 * method and path, gets the ad material as the app reads it:
 * {"returnValue":{"imgUrl":"http://127.0.0.1:PORT/<name of IMAGE_FILE>","redirectUrl":REDIRECT_URL}}
 * The app reaches it through the standard Java proxy properties (http.proxyHost=127.0.0.1,
 * http.proxyPort=PORT), so the app's own ad URL stays as it is.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class AdServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path image = Path.of(args[1]);
        String imagePath = "/" + image.getFileName();
        String redirectUrl = args[2].replace("\\", "\\\\").replace("\"", "\\\"");
        String material = "{\"returnValue\":{\"imgUrl\":\"http://127.0.0.1:" + port + imagePath
                + "\",\"redirectUrl\":\"" + redirectUrl + "\"}}";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals(imagePath)) {
                reply(exchange, "image/png", Files.readAllBytes(image));
            } else {
                reply(exchange, "application/json; charset=utf-8", material.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("ad stand-in on 127.0.0.1:" + port + ", image " + imagePath + ", redirect " + args[2]);
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
