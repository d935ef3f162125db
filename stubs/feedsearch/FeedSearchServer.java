/*
 * Stands in for the public feed-search service (GET /v3/search/feeds?count=&locale=&query=, answering
 * {"results":[{"feedId":"feed/<url>","title","website","description"}]}) that FeedSearchLoader calls.
 * It searches a catalog file in the format of src/main/assets/catalog.json. Point the app at it with
 * the preference "feedsearch.baseurl", e.g. http://127.0.0.1:8089.
 * Run: java -cp <classes>:gson.jar feedsearch.FeedSearchServer <port> <catalog.json>
 */
package feedsearch;

import java.net.HttpURLConnection;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FeedSearchServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Feed search on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port); the catalog is read on each request. */
    public static HttpServer start(int port, final File catalog) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v3/search/feeds", exchange -> {
            Map<String, String> params = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            byte[] body = search(catalog, params.getOrDefault("query", ""),
                    Integer.parseInt(params.getOrDefault("count", "20"))).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * Feeds whose title, website or description hold every word of the query (case ignored). A query
     * "#topic google news" (as the app sends it) asks for a topic: the whole topic counts as one
     * phrase, matched against the topic's name too.
     */
    static String search(File catalog, String query, int count) throws java.io.IOException {
        String lower = query.toLowerCase(Locale.ROOT).trim();
        boolean byTopic = lower.startsWith("#");
        String[] words = byTopic ? new String[]{lower.substring(1).replaceFirst("\\s+google news$", "").trim()} : lower.split("\\s+");
        JsonArray results = new JsonArray();
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(catalog.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement topic : root.getAsJsonArray("topics")) {
            for (JsonElement element : topic.getAsJsonObject().getAsJsonArray("feeds")) {
                JsonObject feed = element.getAsJsonObject();
                String text = ((byTopic ? text(topic.getAsJsonObject(), "name") + " " : "") + text(feed, "title") + " " + text(feed, "website") + " " + text(feed, "description")).toLowerCase(Locale.ROOT);
                boolean all = !query.trim().isEmpty();
                for (String word : words) {
                    all &= text.contains(word);
                }
                if (all && results.size() < count) {
                    JsonObject result = new JsonObject();
                    result.addProperty("feedId", "feed/" + text(feed, "url"));
                    result.addProperty("title", text(feed, "title"));
                    result.addProperty("website", text(feed, "website"));
                    result.addProperty("description", text(feed, "description"));
                    results.add(result);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        return answer.toString();
    }

    private static String text(JsonObject feed, String name) {
        return feed.has(name) ? feed.get(name).getAsString() : "";
    }
}
