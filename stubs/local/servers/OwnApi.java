// Small working replacement for the app's own API/image server, the YouTube Data API and the
// Dailymotion API, for local runs and tests; not the real services.
package local.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/** The app's own server: /api/AppDetails, /api/AppFCMs, /api/YouTubeList and /Images/<name>. */
final class OwnApi {
    private static final DateTimeFormatter CLIENT_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private final StubServers stub;

    OwnApi(StubServers stub) {
        this.stub = stub;
    }

    /**
     * Everything in the content, or with LastModifiedDateTime only what changed strictly after it.
     * A category is sent when it or one of its images changed, with only its changed images.
     */
    void appDetails(Exchange x) throws IOException {
        checkCredentials(x);
        x.required("PackageID");
        String since = x.param("LastModifiedDateTime", "");
        LocalDateTime after = since.isEmpty() ? null : parse(since);
        if (!since.isEmpty() && after == null) throw new Exchange.Reject(400, "Invalid LastModifiedDateTime: " + since);
        // Taken before reading, so a change made during this request is sent again next time.
        String now = LocalDateTime.now().format(CLIENT_TIME);
        JsonObject out = new JsonObject();
        synchronized (stub.content) {
            JsonObject c = stub.content;
            out.add("AppPackageDetail", changedOrNull(StubServers.object(c, "AppPackageDetail"), after));
            JsonArray categories = new JsonArray();
            for (JsonObject category : StubServers.objects(c, "ListCategory")) {
                JsonArray images = changed(StubServers.objects(category, "images"), "LastModifiedDate", after);
                if (images.size() > 0 || isChanged(category, "LastModifiedDate", after)) {
                    JsonObject copy = category.deepCopy();
                    copy.add("images", images);
                    categories.add(copy);
                }
            }
            out.add("ListCategory", categories);
            out.add("ListCategoryType", changed(StubServers.objects(c, "ListCategoryType"), "LastModifiedDate", after));
            out.add("ListAppBanner", changed(StubServers.objects(c, "ListAppBanner"), "LastModifiedDate", after));
            out.add("MoreApp", changed(StubServers.objects(c, "MoreApp"), "LastModified", after));
            out.add("AppAd", changedOrNull(StubServers.object(c, "AppAd"), after));
            out.add("AppAds", changed(StubServers.objects(c, "AppAds"), "LastModifiedDate", after));
        }
        out.addProperty("ClientRequestDateTime", now);
        x.json(200, out);
    }

    /** Records the RegistrationID for the PackageID. */
    void appFcms(Exchange x) throws IOException {
        checkCredentials(x);
        String packageId = x.required("PackageID");
        String registrationId = x.required("RegistrationID");
        JsonObject out = new JsonObject();
        out.addProperty("PackageID", packageId);
        out.addProperty("RegistrationID", registrationId);
        out.addProperty("Registrations", stub.register(packageId, registrationId));
        x.json(200, out);
    }

    /** The category's videos from offset, at most limit of them (all when limit is absent). */
    void youTubeList(Exchange x) throws IOException {
        x.required("categoryID");
        int categoryId = x.intParam("categoryID", 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        int offset = x.intParam("offset", 0, 0, Integer.MAX_VALUE);
        int limit = x.intParam("limit", Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        List<JsonObject> videos = new ArrayList<>();
        synchronized (stub.content) {
            for (JsonObject v : StubServers.objects(stub.content, "YouTubeList")) {
                JsonElement id = v.get("categoryID");
                if (id == null || !id.isJsonPrimitive() || !id.getAsString().equals(String.valueOf(categoryId))) continue;
                JsonObject video = new JsonObject();
                video.addProperty("categoryID", categoryId);
                video.addProperty("videoID", StubServers.text(v, "videoID"));
                video.addProperty("title", StubServers.text(v, "title"));
                video.addProperty("image", stub.imageUrl(StubServers.text(v, "image")));
                video.addProperty("watches", v.has("watches") ? v.get("watches").getAsInt() : 0);
                video.addProperty("description", StubServers.text(v, "description"));
                videos.add(video);
            }
        }
        x.json(200, StubServers.array(StubServers.slice(videos, offset, limit)));
    }

    /** A file of the images folder; 404 for unknown names. */
    void image(Exchange x, String name) throws IOException {
        File file = new File(stub.imagesDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            throw new Exchange.Reject(404, "No image " + name);
        }
        String type = URLConnection.guessContentTypeFromName(name);
        x.send(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private void checkCredentials(Exchange x) {
        if (!stub.userName.equals(x.param("UserName", null)) || !stub.password.equals(x.param("Password", null))) {
            throw new Exchange.Reject(401, "Authorization has been denied for this request.");
        }
    }

    /** "yyyy-MM-ddTHH:mm:ss" (fraction allowed) as a local time, or null. */
    private static LocalDateTime parse(String value) {
        try {
            return LocalDateTime.parse(value.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Whether the record changed strictly after the given time; always for a full sync or a missing date. */
    private static boolean isChanged(JsonObject record, String dateKey, LocalDateTime after) {
        if (after == null) return true;
        LocalDateTime modified = parse(StubServers.text(record, dateKey));
        return modified == null || modified.isAfter(after);
    }

    private static JsonArray changed(List<JsonObject> records, String dateKey, LocalDateTime after) {
        JsonArray out = new JsonArray();
        for (JsonObject r : records) if (isChanged(r, dateKey, after)) out.add(r.deepCopy());
        return out;
    }

    private static JsonElement changedOrNull(JsonObject record, LocalDateTime after) {
        return record != null && isChanged(record, "LastModifiedDate", after) ? record.deepCopy() : JsonNull.INSTANCE;
    }
}
