// Small working replacement for the app's own API/image server, the YouTube Data API and the
// Dailymotion API, for local runs and tests; not the real services.
package local.servers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP server on 127.0.0.1 answering every replaced service; each answer is computed from the
 * request and the content file.
 *
 * <p>Content file: one JSON object with
 * <ul>
 * <li>"AppPackageDetail", "AppAd" (objects) and "ListCategory", "ListCategoryType", "ListAppBanner",
 *     "MoreApp", "AppAds" (arrays) exactly as /api/AppDetails returns them; each category holds its
 *     wallpapers in an "images" array. Dates are "yyyy-MM-ddTHH:mm:ss" in the JVM's zone; the
 *     change date is "LastModifiedDate" ("LastModified" for MoreApp).</li>
 * <li>"YouTubeList": array of {categoryID, videoID, title, image, watches, description}.</li>
 * <li>"YouTubePlaylists": {playlistId: [{videoId, title, description, image}]}; "YouTubeVideos":
 *     the same objects, searched by title. The image is served as the video's thumbnail,
 *     /vi/{videoId}/mqdefault.jpg.</li>
 * <li>"DailymotionPlaylists": {playlistId: [{id, title, thumbnail_url}]}; "DailymotionVideos": the
 *     same objects, searched by title.</li>
 * </ul>
 * An image or thumbnail_url value without "://" names a file in the images folder and is answered
 * as {baseUrl}/Images/name.
 *
 * <p>/youtube/embed/{id} and /dailymotion/embed/video/{id} answer a plain stand-in page naming the
 * video; the web players themselves are not rebuilt.
 */
public final class StubServers {
    private final HttpServer server;
    private final ExecutorService pool;
    private final OwnApi ownApi;
    private final VideoApis videoApis;
    final JsonObject content;
    final File imagesDir;
    final String userName;
    final String password;
    private final List<String[]> registrations = new ArrayList<>(); // {PackageID, RegistrationID}

    /** Loads contentJson and serves it on a free port of 127.0.0.1. */
    public static StubServers start(File contentJson, File imagesDir, String userName, String password)
            throws IOException {
        JsonObject content;
        try (Reader in = new InputStreamReader(new FileInputStream(contentJson), StandardCharsets.UTF_8)) {
            content = new Gson().fromJson(in, JsonObject.class);
        } catch (JsonParseException e) {
            throw new IOException("Content file " + contentJson + " is not a JSON object: " + e.getMessage(), e);
        }
        if (content == null) throw new IOException("Content file " + contentJson + " is empty");
        return new StubServers(content, imagesDir, userName, password);
    }

    private StubServers(JsonObject content, File imagesDir, String userName, String password) throws IOException {
        this.content = content;
        this.imagesDir = imagesDir;
        this.userName = userName;
        this.password = password;
        this.ownApi = new OwnApi(this);
        this.videoApis = new VideoApis(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", http -> dispatch(new Exchange(http)));
        pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "stub-servers");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    /** "http://127.0.0.1:port"; the app's URL templates use it in place of each real host. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The live content. Synchronize on it while changing it; every request reads it under that lock. */
    public JsonObject content() {
        return content;
    }

    /** The RegistrationIDs received by /api/AppFCMs, in the order they came. */
    public List<String> registrations() {
        List<String> ids = new ArrayList<>();
        synchronized (registrations) {
            for (String[] r : registrations) ids.add(r[1]);
        }
        return ids;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Records one registration and answers how many the package now has. */
    int register(String packageId, String registrationId) {
        synchronized (registrations) {
            registrations.add(new String[] {packageId, registrationId});
            int count = 0;
            for (String[] r : registrations) if (r[0].equals(packageId)) count++;
            return count;
        }
    }

    private void dispatch(Exchange x) {
        String path = x.path();
        String lower = path.toLowerCase(Locale.ROOT);
        try {
            if (!x.method().equals("GET") && !x.method().equals("HEAD")) {
                throw new Exchange.Reject(405, "Only GET is supported");
            } else if (lower.equals("/api/appdetails")) {
                ownApi.appDetails(x);
            } else if (lower.equals("/api/appfcms")) {
                ownApi.appFcms(x);
            } else if (lower.equals("/api/youtubelist")) {
                ownApi.youTubeList(x);
            } else if (lower.startsWith("/images/")) {
                ownApi.image(x, path.substring("/images/".length()));
            } else if (path.equals("/youtube/v3/playlistItems")) {
                videoApis.youTubePlaylist(x);
            } else if (path.equals("/youtube/v3/search")) {
                videoApis.youTubeSearch(x);
            } else if (path.equals("/dailymotion/videos")) {
                videoApis.dailymotionSearch(x);
            } else if (path.matches("/dailymotion/playlist/[^/]+/videos")) {
                videoApis.dailymotionPlaylist(x, path.split("/")[3]);
            } else if (path.matches("/vi/[^/]+/mqdefault\\.jpg")) {
                ownApi.image(x, videoApis.youTubeThumbnail(path.split("/")[2]));
            } else if (path.matches("/youtube/embed/[^/]+")) {
                videoApis.embedPage(x, "YouTube", path.split("/")[3]);
            } else if (path.matches("/dailymotion/embed/video/[^/]+")) {
                videoApis.embedPage(x, "Dailymotion", path.split("/")[4]);
            } else {
                throw new Exchange.Reject(404, "No such path: " + path);
            }
        } catch (Exchange.Reject r) {
            x.error(r.status, r.getMessage());
        } catch (RuntimeException | IOException e) {
            x.error(500, e.toString());
        } finally {
            x.close();
        }
    }

    // ---- helpers shared by the handlers ----

    /** The objects of parent[key] when it is an array; empty otherwise. */
    static List<JsonObject> objects(JsonObject parent, String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement value = parent == null ? null : parent.get(key);
        if (value != null && value.isJsonArray()) {
            for (JsonElement e : value.getAsJsonArray()) if (e.isJsonObject()) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** parent[key] when it is an object, else null. */
    static JsonObject object(JsonObject parent, String key) {
        JsonElement value = parent == null ? null : parent.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    /** obj[key] as a string, "" when missing or null. */
    static String text(JsonObject obj, String key) {
        JsonElement value = obj.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The items from offset, at most limit of them. */
    static <T> List<T> slice(List<T> items, int offset, int limit) {
        int from = Math.min(offset, items.size());
        return items.subList(from, (int) Math.min((long) from + limit, items.size()));
    }

    /** Whether the title holds any word of the query (case-insensitive); an empty query matches all. */
    static boolean matches(String title, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return true;
        String t = title.toLowerCase(Locale.ROOT);
        for (String word : q.split("\\s+")) if (t.contains(word)) return true;
        return false;
    }

    /** A file name of the images folder becomes its URL here; full URLs stay as they are. */
    String imageUrl(String value) {
        if (value.isEmpty() || value.contains("://")) return value;
        return baseUrl() + "/Images/" + value.replace(" ", "%20");
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement e : items) array.add(e);
        return array;
    }
}
