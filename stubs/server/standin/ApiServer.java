/* Stand-in for the app's web API: answers the template, category, banner, ads, counter and report
   calls and serves media files, all from a data folder (templates.json, categories.json,
   banners.json, ads.json, zip-src/, media/). "{base}" in the data becomes this server's base URL. */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {
    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final File reportFile;
    private final List<JsonObject> templates = new ArrayList<>();
    private final List<JsonObject> shuffled = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();

    private ApiServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        for (JsonElement e : read("templates.json").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            // template_json is the template's template.json text (slot keys and sizes).
            File tj = new File(dataDir, "zip-src/" + t.get("code").getAsString() + "/template.json");
            if (!t.has("template_json") && tj.isFile()) {
                t.addProperty("template_json", new String(Files.readAllBytes(tj.toPath()), UTF_8));
            }
            templates.add(t);
        }
        shuffled.addAll(templates);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        int actual = server.getAddress().getPort();
        base = "http://127.0.0.1:" + actual + "/";
        reportFile = new File(System.getProperty("java.io.tmpdir"), "standin-reports-" + actual + ".jsonl");
        server.start();
    }

    public static ApiServer start(int port, File dataDir) {
        try {
            return new ApiServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public String baseUrl() {
        return base;
    }

    /** Reports received so far (id, reason, device-id, message, email, name). */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (path) {
                case "/getAllAds.php":
                    json(ex, read("ads.json"));
                    break;
                case "/getallcategory.php":
                    JsonObject cats = new JsonObject();
                    cats.add("msg", read("categories.json"));
                    json(ex, cats);
                    break;
                case "/getAllBanners.php":
                    json(ex, read("banners.json"));
                    break;
                case "/getTemplates.php":
                    json(ex, templates(body(ex)));
                    break;
                case "/addViews.php":
                    json(ex, bump(q.get("id"), "views"));
                    break;
                case "/addCreated.php":
                    json(ex, bump(q.get("id"), "created"));
                    break;
                case "/addReport.php":
                    json(ex, report(q));
                    break;
                default:
                    File f = new File(dataDir, path.substring(1));
                    if (path.startsWith("/media/") && !path.contains("..") && f.isFile()) {
                        file(ex, f);
                    } else {
                        send(ex, 404, "text/plain", ("no such path: " + path).getBytes(UTF_8));
                    }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Body {"app", "page" (1-based), "cat" (Latest/Oldest/Popular/Random/category) or "search"}. */
    private synchronized JsonObject templates(JsonObject req) {
        int page = Math.max(1, req.has("page") ? req.get("page").getAsInt() : 1);
        String cat = req.has("cat") ? req.get("cat").getAsString() : "Latest";
        String search = req.has("search") ? req.get("search").getAsString().trim().toLowerCase(Locale.ROOT) : null;
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject t) -> t.get("date").getAsString())
                .thenComparingInt(t -> t.get("id").getAsInt()).reversed();
        List<JsonObject> list = new ArrayList<>(templates);
        if (search != null) {
            list.removeIf(t -> !lower(t, "title").contains(search) && !lower(t, "category").contains(search));
            list.sort(newest);
        } else if (cat.equals("Oldest")) {
            list.sort(newest.reversed());
        } else if (cat.equals("Popular")) {
            list.sort(Comparator.comparingInt((JsonObject t) -> t.get("views").getAsInt()).reversed()
                    .thenComparingInt(t -> t.get("id").getAsInt()));
        } else if (cat.equals("Random")) {
            // A new order on each first page; later pages follow it.
            if (page == 1) {
                Collections.shuffle(shuffled);
            }
            list = new ArrayList<>(shuffled);
        } else {
            if (!cat.equals("Latest")) {
                list.removeIf(t -> !lower(t, "category").equals(cat.toLowerCase(Locale.ROOT)));
            }
            list.sort(newest);
        }
        JsonArray msg = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            msg.add(list.get(i).deepCopy());
        }
        JsonObject out = new JsonObject();
        out.add("msg", msg);
        return out;
    }

    /** Adds one to the template's counter; answers [{"id", key: count}] or [] for an unknown id. */
    private synchronized JsonArray bump(String id, String key) {
        JsonArray out = new JsonArray();
        JsonObject t = find(id);
        if (t != null) {
            t.addProperty(key, t.get(key).getAsInt() + 1);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty(key, t.get(key).getAsInt());
            out.add(o);
        }
        return out;
    }

    private synchronized JsonObject report(Map<String, String> q) throws IOException {
        JsonObject out = new JsonObject();
        if (find(q.get("id")) == null) {
            out.addProperty("response", "Unknown template, report not saved.");
            return out;
        }
        JsonObject r = new JsonObject();
        for (String k : new String[] {"id", "reason", "device-id", "message", "email", "name"}) {
            r.addProperty(k, q.get(k));
        }
        reports.add(r);
        Files.write(reportFile.toPath(), (r + "\n").getBytes(UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        out.addProperty("response", "Thank you, your report has been submitted.");
        return out;
    }

    private JsonObject find(String id) {
        for (JsonObject t : templates) {
            if (t.get("id").getAsString().equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static String lower(JsonObject t, String key) {
        return t.has(key) ? t.get(key).getAsString().toLowerCase(Locale.ROOT) : "";
    }

    private JsonElement read(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(new File(dataDir, name).toPath(), UTF_8)) {
            return new JsonParser().parse(r);
        }
    }

    private static JsonObject body(HttpExchange ex) {
        JsonElement e = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), UTF_8),
                        i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), UTF_8));
            }
        }
        return m;
    }

    private void json(HttpExchange ex, JsonElement e) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(e).replace("{base}", base).getBytes(UTF_8));
    }

    private static void file(HttpExchange ex, File f) throws IOException {
        String n = f.getName();
        String type = n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".zip") ? "application/zip"
                : n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream o = ex.getResponseBody()) {
            Files.copy(f.toPath(), o);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data");
        ApiServer s = start(port, dir);
        System.out.println("Stand-in API at " + s.baseUrl() + " serving " + dir.getAbsolutePath());
    }
}
