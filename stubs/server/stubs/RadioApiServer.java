// Stands in for the radio API server (not available here): serves the bundled catalogue on loopback
// with genre filter, search by name, paging and solid-colour artwork.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class RadioApiServer {

    private static HttpServer server;
    private static JsonArray genres;
    private static JsonArray radios;
    private static String apiKey;

    private RadioApiServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            // The same files the app bundles, read from the repo root.
            genres = read("genres.json").getAsJsonArray("items");
            radios = read("radios.json").getAsJsonArray("items");
            apiKey = read("configure.json").get("apiKey").getAsString();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        } catch (BindException e) {
            // Another Robolectric sandbox loaded its own copy of this class and started it already.
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/api/", RadioApiServer::handleApi);
        server.createContext("/uploads/", RadioApiServer::handleImage);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }));
        // The dispatcher thread takes the daemon flag of the thread that starts the server.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static JsonObject read(String asset) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("src/main/assets", asset)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonArray items = new JsonArray();
        int status = 200;
        if (!apiKey.equals(query.get("api_key"))) {
            status = 401;
        } else if (exchange.getRequestURI().getPath().endsWith("/genres")) {
            items = genres;
        } else {
            String genreId = query.get("genre_id");
            String q = query.get("q");
            JsonArray matched = new JsonArray();
            for (JsonElement element : radios) {
                JsonObject radio = element.getAsJsonObject();
                if (genreId != null && !genreId.equals(radio.get("genreId").getAsString())) {
                    continue;
                }
                if (q != null && !radio.get("name").getAsString().toLowerCase(Locale.ROOT)
                        .contains(q.toLowerCase(Locale.ROOT))) {
                    continue;
                }
                matched.add(radio);
            }
            int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(matched.size())));
            for (int i = offset; i < Math.min(matched.size(), offset + limit); i++) {
                items.add(matched.get(i));
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.add("items", items);
        send(exchange, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void handleImage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(name.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(exchange, "image/png", out.toByteArray());
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
