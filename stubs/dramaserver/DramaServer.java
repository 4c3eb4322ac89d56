/*
 * Stand-in for the app's drama server, which can't be had: a small working server on this machine
 * (the JDK's HTTP server and Gson). It reads its dramas from stubs/dramas.json and answers the
 * app's calls (network.ApiService) from that data and the requests:
 *   GET  /items?list=L&offset=N   the dramas of list L from offset N, PAGE_SIZE at most
 *   POST /view (token, id)        records a view of drama id under token
 *   GET  /viewed?token=T          the dramas viewed under token T, in the order first viewed
 *   GET  /images/NAME             a picture file from stubs/images (NotificationHelper)
 * Run: java -cp CLASSPATH dramaserver.DramaServer [port] [stubs folder]
 */
package dramaserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DramaServer {

    public static final int PAGE_SIZE = 10;

    private final Map<Integer, JsonObject> dramas = new LinkedHashMap<>();
    private final Map<String, Set<Integer>> views = new HashMap<>();
    private final File images;

    private DramaServer(File dir) throws IOException {
        images = new File(dir, "images");
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dir, "dramas.json")),
                StandardCharsets.UTF_8)) {
            for (JsonElement e : new Gson().fromJson(in, JsonArray.class)) {
                dramas.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
            }
        }
    }

    /** Starts a server on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, File dir) throws IOException {
        DramaServer data = new DramaServer(dir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", data::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs"));
        System.out.println("Drama server on http://localhost:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream body = exchange.getRequestBody()) {
                params.putAll(parse(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
            }
        }
        int id = Integer.parseInt(params.getOrDefault("id", "0"));
        if (path.equals("/items") && params.containsKey("list")) {
            JsonArray list = new JsonArray();
            for (JsonObject drama : dramas.values()) {
                if (drama.getAsJsonArray("lists").contains(new JsonPrimitive(params.get("list")))) {
                    list.add(drama);
                }
            }
            int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(offset + PAGE_SIZE, list.size()); i++) {
                page.add(list.get(i));
            }
            sendItems(exchange, page);
        } else if (path.equals("/view") && params.containsKey("token") && dramas.containsKey(id)) {
            synchronized (views) {
                views.computeIfAbsent(params.get("token"), k -> new LinkedHashSet<>()).add(id);
            }
            send(exchange, 200, new byte[0], "text/plain");
        } else if (path.equals("/viewed") && params.containsKey("token")) {
            JsonArray viewed = new JsonArray();
            synchronized (views) {
                for (int seen : views.getOrDefault(params.get("token"), new LinkedHashSet<>())) {
                    viewed.add(dramas.get(seen));
                }
            }
            sendItems(exchange, viewed);
        } else if (path.startsWith("/images/") && new File(images, path.substring(8)).isFile()) {
            send(exchange, 200, Files.readAllBytes(new File(images, path.substring(8)).toPath()), "image/png");
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** {"items": [...]}, each drama without its "lists". */
    private void sendItems(HttpExchange exchange, JsonArray items) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject drama = e.getAsJsonObject().deepCopy();
            drama.remove("lists");
            out.add(drama);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", out);
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
