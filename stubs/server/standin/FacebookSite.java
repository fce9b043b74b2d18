/* Stand-in for the Facebook site, answered by SocialServer for the facebook.com hosts: the graph
   API's story buckets and a bucket's stories for a listed session (c_user and xs cookies with the
   session's fb_dtsg token), and video pages carrying og:video, from data/social/facebook.json.
   Media files are SocialServer's media path on the CDN host. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

final class FacebookSite {
    private static final Pattern VIDEO = Pattern.compile("/videos/(\\d+)|[?&]v=(\\d+)");
    private final JsonObject data;

    FacebookSite(File dir) throws IOException {
        try (Reader r = Files.newBufferedReader(new File(dir, "facebook.json").toPath(), UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
    }

    /** Answers the exchange if it is for a facebook.com host; false leaves it to the caller. */
    boolean handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).split(":")[0];
        if (!host.equals("facebook.com") && !host.endsWith(".facebook.com")) return false;
        String path = ex.getRequestURI().getPath();
        if (path.equals("/api/graphql/") && ex.getRequestMethod().equals("POST")) {
            Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            if (!hasSession(ex.getRequestHeaders().getFirst("Cookie"), form.get("fb_dtsg"))) {
                send(ex, 200, "application/json", "{\"errors\":[{\"message\":\"Please log in to continue.\"}]}");
                return true;
            }
            JsonObject vars = new JsonParser().parse(form.getOrDefault("variables", "{}")).getAsJsonObject();
            JsonObject out = vars.has("bucketID") ? bucket(vars.get("bucketID").getAsString())
                    : buckets(vars.has("bucketsCount") ? vars.get("bucketsCount").getAsInt() : 50);
            send(ex, 200, "application/json", wrap("data", out).toString());
            return true;
        }
        Matcher m = VIDEO.matcher(ex.getRequestURI().toString());
        String id = m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
        JsonElement video = id == null ? null : data.getAsJsonObject("videos").get(id);
        if (video == null) {
            send(ex, 404, "text/html", "<html><body>This content isn't available right now</body></html>");
        } else {
            send(ex, 200, "text/html", "<html><head><meta property=\"og:type\" content=\"video.other\">"
                    + "<meta property=\"og:video\" content=\"" + video.getAsString() + "\"></head><body></body></html>");
        }
        return true;
    }

    /** The first count buckets that hold stories. */
    private JsonObject buckets(int count) {
        JsonArray edges = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("buckets")) {
            JsonObject b = e.getAsJsonObject();
            if (edges.size() >= count || b.getAsJsonArray("stories").size() == 0) continue;
            JsonObject node = new JsonObject();
            node.add("id", b.get("id"));
            node.add("story_bucket_owner", wrap("name", b.get("name")));
            node.add("owner", wrap("profile_picture", wrap("uri", b.get("picture"))));
            edges.add(wrap("node", node));
        }
        return wrap("me", wrap("unified_stories_buckets", wrap("edges", edges)));
    }

    /** One bucket's stories, each with its media as the story's one attachment. */
    private JsonObject bucket(String id) {
        JsonArray edges = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("buckets")) {
            if (!e.getAsJsonObject().get("id").getAsString().equals(id)) continue;
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("stories")) {
                JsonObject node = new JsonObject(), media = s.getAsJsonObject().deepCopy();
                node.add("id", media.remove("id"));
                JsonArray attachments = new JsonArray();
                attachments.add(wrap("media", media));
                node.add("attachments", attachments);
                edges.add(wrap("node", node));
            }
            JsonObject bucket = wrap("unified_stories", wrap("edges", edges));
            bucket.addProperty("id", id);
            return wrap("bucket", bucket);
        }
        return wrap("bucket", null);
    }

    private boolean hasSession(String cookie, String dtsg) {
        Map<String, String> c = new HashMap<>();
        for (String part : cookie == null ? new String[0] : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2) c.put(kv[0], kv[1]);
        }
        JsonElement s = c.containsKey("xs") ? data.getAsJsonObject("sessions").get(c.get("xs")) : null;
        return s != null && s.getAsJsonObject().get("c_user").getAsString().equals(c.get("c_user"))
                && s.getAsJsonObject().get("fb_dtsg").getAsString().equals(dtsg);
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) out.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        return out;
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
