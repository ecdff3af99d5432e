// Replacement for the app's server (mmd_api.php and its file folder), which is not here. It
// listens on 127.0.0.1 ports 80 and 443 (TLS from the keystore the build makes); the hosts file
// stubs/hosts points the app's host names at it. The catalogue comes from a JSON file (system
// property stub.data, default stubs/data.json), files from a folder (stub.files, default
// stubs/files/); ratings, downloads, history, bookmarks and e-mails are kept in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private final JsonObject catalogue;
    private final Path files;
    private final Map<String, Map<String, Float>> ratings = new HashMap<>();
    private final Map<String, Integer> downloads = new HashMap<>();
    private final List<String[]> history = new ArrayList<>();
    private final List<String[]> bookmarks = new ArrayList<>();
    private final Set<String> emails = new HashSet<>();
    private int lastRowId = 0;
    private int failing = 0;
    private static StubServer running;

    private StubServer(JsonObject catalogue, Path files) {
        this.catalogue = catalogue;
        this.files = files;
    }

    /** Starts the server once per JVM; later calls find it running. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("stub.server.running") != null) {
            return;
        }
        JsonObject catalogue;
        try (Reader in = new FileReader(System.getProperty("stub.data", "stubs/data.json"))) {
            catalogue = new Gson().fromJson(in, JsonObject.class);
        }
        StubServer stub = new StubServer(catalogue, Paths.get(System.getProperty("stub.files", "stubs/files")));

        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("stub.keystore.password").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        tls.createSSLEngine();

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[]{HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https}) {
            server.createContext("/api/mmd_api.php", stub::api);
            server.createContext("/api/admin/images/", stub::file);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        running = stub;
        System.setProperty("stub.server.running", "true");
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/admin/images/".length());
        Path path = files.resolve(name).normalize();
        if (name.isEmpty() || !files.normalize().equals(path.getParent()) || !Files.isRegularFile(path)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(path));
    }

    private synchronized void api(HttpExchange exchange) throws IOException {
        if (failing > 0) {
            failing--;
            send(exchange, 500, "text/plain", "Server error".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> q = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String f = q.getOrDefault("f", "");
        String bookId = q.getOrDefault("book_id", "");
        String userId = q.getOrDefault("user_id", "");
        JsonArray data = new JsonArray();
        String status = "1";
        float average = 0;
        switch (f) {
            case "get_all_books":
            case "get_cat_by_books":
                for (JsonElement book : catalogue.getAsJsonArray("books")) {
                    if (f.equals("get_all_books") || q.getOrDefault("cat_id", "").equals(string(book, "cat_id"))) {
                        data.add(bookRow(book, string(book, "book_id")));
                    }
                }
                break;
            case "get_dgs_orders":
            case "get_dgs_circular":
            case "get_ms_notice":
            case "get_exam_result":
            case "get_exam_sched":
                data = catalogue.getAsJsonObject("notices").getAsJsonArray(f);
                break;
            case "add_book_ratting":
                if (book(bookId) == null) {
                    status = "0";
                    break;
                }
                ratings.computeIfAbsent(bookId, k -> new HashMap<>()).put(userId, Float.parseFloat(q.get("ratingNumber")));
                break;
            case "getRatingAverage":
                Map<String, Float> rated = ratings.getOrDefault(bookId, new HashMap<>());
                for (float r : rated.values()) {
                    average += r / rated.size();
                }
                break;
            case "count_download":
                if (book(bookId) == null) {
                    status = "0";
                    break;
                }
                downloads.merge(bookId, 1, Integer::sum);
                break;
            case "add_user_history":
                history.add(new String[]{String.valueOf(++lastRowId), userId, bookId});
                break;
            case "add_user_bookmak":
                if (find(bookmarks, userId, bookId)) {
                    status = "0";
                    break;
                }
                bookmarks.add(new String[]{String.valueOf(++lastRowId), userId, bookId});
                break;
            case "get_user_history":
            case "get_user_bookmark":
                for (String[] row : f.equals("get_user_history") ? history : bookmarks) {
                    JsonObject book = book(row[2]);
                    if (row[1].equals(userId) && book != null) {
                        data.add(bookRow(book, row[0]));
                    }
                }
                break;
            case "delete_user_history":
            case "delete_user_bookmak":
                List<String[]> rows = f.equals("delete_user_history") ? history : bookmarks;
                status = rows.removeIf(row -> row[0].equals(q.get("id"))) ? "1" : "0";
                break;
            case "user_registration":
                status = emails.add(q.getOrDefault("email", "")) ? "1" : "0";
                break;
            default:
                send(exchange, 404, "text/plain", ("Unknown function " + f).getBytes(StandardCharsets.UTF_8));
                return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("average", average);
        answer.add("data", data);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The next calls API requests are answered with HTTP 500, as a server in trouble does. */
    public static void failNext(int calls) {
        synchronized (running) {
            running.failing = calls;
        }
    }

    /** How many of the failures that failNext set are still to be answered. */
    public static int failuresLeft() {
        synchronized (running) {
            return running.failing;
        }
    }

    /** The number of times count_download was called for the book since the server started. */
    public static int downloads(String bookId) {
        synchronized (running) {
            return running.downloads.getOrDefault(bookId, 0);
        }
    }

    private JsonObject book(String bookId) {
        for (JsonElement book : catalogue.getAsJsonArray("books")) {
            if (string(book, "book_id").equals(bookId)) {
                return book.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject bookRow(JsonElement book, String id) {
        JsonObject row = book.getAsJsonObject().deepCopy();
        row.remove("cat_id");
        row.addProperty("id", id);
        return row;
    }

    private static boolean find(List<String[]> rows, String userId, String bookId) {
        for (String[] row : rows) {
            if (row[1].equals(userId) && row[2].equals(bookId)) {
                return true;
            }
        }
        return false;
    }

    private static String string(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null ? "" : value.getAsString();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
