/* Stand-in for the Instagram site, its mobile API and its media host, over HTTPS on loopback:
   post and reel JSON (?__a=1), the story tray, a user's stories and media files, from
   data/social/instagram.json and data/social/media; the Facebook hosts go to FacebookSite. Sessions are the ones listed in the data;
   reels and stories need one in the request's cookie. The hosts are mapped to 127.0.0.1 by a JVM
   hosts file (social/hosts) and the certificate (social/standin.p12) is trusted through
   social/truststore.p12, both given as JVM settings. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class SocialServer {
    private static SocialServer shared;
    private final File dir;
    private final JsonObject insta;
    private final FacebookSite facebook;
    private final HttpsServer server;

    private SocialServer(int port, File dataDir, File keyStore) throws Exception {
        dir = new File(dataDir, "social");
        try (Reader r = Files.newBufferedReader(new File(dir, "instagram.json").toPath(), UTF_8)) {
            insta = new JsonParser().parse(r).getAsJsonObject();
        }
        facebook = new FacebookSite(dir);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static SocialServer start(int port, File dataDir, File keyStore) {
        try {
            return new SocialServer(port, dataDir, keyStore);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server once on port 443 from stubs/; a port already taken is left to its holder. */
    public static synchronized void ensureStarted() {
        if (shared != null) return;
        try {
            shared = start(443, new File("stubs/data"), new File("stubs/social/standin.p12"));
        } catch (IllegalStateException e) {
            if (!(e.getCause() instanceof BindException)) throw e;
            System.err.println("SocialServer: port 443 already served: " + e.getCause());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (facebook.handle(ex)) return;
            String[] p = ex.getRequestURI().getPath().split("/");
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            boolean session = hasSession(cookie);
            if (p.length == 3 && p[1].equals("media") && new File(dir, "media/" + p[2]).isFile()) {
                file(ex, new File(dir, "media/" + p[2]));
            } else if (p.length == 3 && p[1].matches("p|reel|tv") && "__a=1".equals(ex.getRequestURI().getQuery())
                    && insta.getAsJsonObject("media").has(p[2])) {
                JsonObject media = insta.getAsJsonObject("media").getAsJsonObject(p[2]);
                boolean reel = media.has("product_type") && media.get("product_type").getAsString().equals("clips");
                if (reel && !session) {
                    send(ex, 403, "{\"message\":\"login_required\",\"status\":\"fail\"}");
                } else {
                    JsonObject graphql = new JsonObject();
                    graphql.add("shortcode_media", media);
                    JsonObject out = new JsonObject();
                    out.add("graphql", graphql);
                    send(ex, 200, out.toString());
                }
            } else if (ex.getRequestURI().getPath().startsWith("/api/v1/") && !session) {
                send(ex, 403, "{\"message\":\"login_required\",\"status\":\"fail\"}");
            } else if (ex.getRequestURI().getPath().equals("/api/v1/feed/reels_tray/")) {
                JsonObject out = new JsonObject();
                out.add("tray", insta.get("tray"));
                send(ex, 200, out.toString());
            } else if (p.length == 6 && p[3].equals("users") && p[5].equals("full_detail_info")
                    && insta.getAsJsonObject("reels").has(p[4])) {
                JsonObject feed = new JsonObject();
                feed.add("items", insta.getAsJsonObject("reels").get(p[4]));
                JsonObject out = new JsonObject();
                out.add("reel_feed", feed);
                send(ex, 200, out.toString());
            } else {
                send(ex, 404, "{\"message\":\"not found\",\"status\":\"fail\"}");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "{\"message\":\"" + e + "\"}");
        } finally {
            ex.close();
        }
    }

    /** A cookie naming a listed session, with the session's own user id if it names one. */
    private boolean hasSession(String cookie) {
        String session = null, user = null;
        for (String part : cookie == null ? new String[0] : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length < 2) continue;
            if (kv[0].equals("sessionid")) session = kv[1];
            if (kv[0].equals("ds_user_id")) user = kv[1];
        }
        JsonElement owner = session == null ? null : insta.getAsJsonObject("sessions").get(session);
        return owner != null && (user == null || owner.getAsString().equals(user));
    }

    private static void file(HttpExchange ex, File f) throws IOException {
        ex.getResponseHeaders().set("Content-Type", f.getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg");
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream o = ex.getResponseBody()) {
            Files.copy(f.toPath(), o);
        }
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] b = json.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
