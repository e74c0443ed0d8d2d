// Small working replacement for the app's own API/image server, the YouTube Data API and the
// Dailymotion API, for local runs and tests; not the real services. The embed pages are plain
// stand-ins: the YouTube and Dailymotion web players are not rebuilt.
package local.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The parts of the YouTube Data API (playlistItems, search) and the Dailymotion API (playlist
 * videos, video search) that the app calls. YouTube page tokens are "P" + the offset of the page.
 */
final class VideoApis {
    private final StubServers stub;

    VideoApis(StubServers stub) {
        this.stub = stub;
    }

    /** /youtube/v3/playlistItems: the playlist's videos, maxResults per page. */
    void youTubePlaylist(Exchange x) throws IOException {
        requireKey(x);
        String playlistId = x.required("playlistId");
        int max = x.intParam("maxResults", 5, 0, 50);
        int offset = pageOffset(x);
        List<JsonObject> videos = playlist("YouTubePlaylists", playlistId,
                "The playlist identified with the request's playlistId parameter cannot be found.");
        JsonArray items = new JsonArray();
        int position = offset;
        for (JsonObject v : StubServers.slice(videos, offset, max)) {
            JsonObject resource = new JsonObject();
            resource.addProperty("kind", "youtube#video");
            resource.addProperty("videoId", StubServers.text(v, "videoId"));
            JsonObject snippet = snippet(v);
            snippet.addProperty("playlistId", playlistId);
            snippet.addProperty("position", position++);
            snippet.add("resourceId", resource);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlistItem");
            item.add("snippet", snippet);
            items.add(item);
        }
        x.json(200, youTubePage("youtube#playlistItemListResponse", items, videos.size(), offset, max));
    }

    /** /youtube/v3/search: videos whose title holds any word of q, maxResults per page. */
    void youTubeSearch(Exchange x) throws IOException {
        requireKey(x);
        List<JsonObject> videos = search("YouTubeVideos", x.param("q", ""));
        int max = x.intParam("maxResults", 5, 0, 50);
        int offset = pageOffset(x);
        JsonArray items = new JsonArray();
        for (JsonObject v : StubServers.slice(videos, offset, max)) {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", StubServers.text(v, "videoId"));
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.add("id", id);
            item.add("snippet", snippet(v));
            items.add(item);
        }
        x.json(200, youTubePage("youtube#searchListResponse", items, videos.size(), offset, max));
    }

    /** /dailymotion/playlist/{id}/videos */
    void dailymotionPlaylist(Exchange x, String playlistId) throws IOException {
        dailymotionPage(x, playlist("DailymotionPlaylists", playlistId, "This playlist does not exist: " + playlistId));
    }

    /** /dailymotion/videos?search=...: videos whose title holds any word of the search. */
    void dailymotionSearch(Exchange x) throws IOException {
        dailymotionPage(x, search("DailymotionVideos", x.param("search", "")));
    }

    /** One page (1-based) of limit videos, each with the requested fields. */
    private void dailymotionPage(Exchange x, List<JsonObject> videos) throws IOException {
        int page = x.intParam("page", 1, 1, 100);
        int limit = x.intParam("limit", 10, 1, 100);
        String[] fields = x.param("fields", "id,title").split(",");
        int offset = (page - 1) * limit;
        JsonArray list = new JsonArray();
        for (JsonObject v : StubServers.slice(videos, offset, limit)) {
            JsonObject video = new JsonObject();
            for (String field : fields) {
                String name = field.trim();
                if (name.isEmpty()) continue;
                JsonElement value = v.get(name);
                if (value == null) value = JsonNull.INSTANCE;
                if (name.equals("thumbnail_url") && value.isJsonPrimitive()) {
                    video.addProperty(name, stub.imageUrl(value.getAsString()));
                } else {
                    video.add(name, value);
                }
            }
            list.add(video);
        }
        JsonObject out = new JsonObject();
        out.addProperty("page", page);
        out.addProperty("limit", limit);
        out.addProperty("explicit", false);
        out.addProperty("total", videos.size());
        out.addProperty("has_more", offset + limit < videos.size());
        out.add("list", list);
        x.json(200, out);
    }

    /** The image file the content names for a YouTube video; 404 when it names none. */
    String youTubeThumbnail(String videoId) {
        synchronized (stub.content) {
            for (JsonObject v : allVideos("YouTubePlaylists", "YouTubeVideos")) {
                if (StubServers.text(v, "videoId").equals(videoId) && !StubServers.text(v, "image").isEmpty()) {
                    return StubServers.text(v, "image");
                }
            }
        }
        throw new Exchange.Reject(404, "No thumbnail for video " + videoId);
    }

    /** Stand-in for a service's embed player: a plain page naming the video (its title when known). */
    void embedPage(Exchange x, String service, String videoId) throws IOException {
        boolean youTube = service.equals("YouTube");
        String title = videoId;
        synchronized (stub.content) {
            for (JsonObject v : youTube ? allVideos("YouTubePlaylists", "YouTubeVideos")
                    : allVideos("DailymotionPlaylists", "DailymotionVideos")) {
                if (StubServers.text(v, youTube ? "videoId" : "id").equals(videoId)) title = StubServers.text(v, "title");
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1><p>" + service + " video "
                + escape(videoId) + " (local stand-in page; no player)</p></body></html>";
        x.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The video objects of every playlist under playlistsKey, then those under searchKey. */
    private List<JsonObject> allVideos(String playlistsKey, String searchKey) {
        List<JsonObject> videos = new ArrayList<>();
        JsonObject playlists = StubServers.object(stub.content, playlistsKey);
        if (playlists != null) for (String id : playlists.keySet()) videos.addAll(StubServers.objects(playlists, id));
        videos.addAll(StubServers.objects(stub.content, searchKey));
        return videos;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void requireKey(Exchange x) {
        if (x.param("key", "").trim().isEmpty()) {
            throw new Exchange.Reject(403, "The request is missing a valid API key.");
        }
    }

    /** The offset carried by pageToken ("P" + offset); 0 without one. */
    private static int pageOffset(Exchange x) {
        String token = x.param("pageToken", "");
        if (token.isEmpty()) return 0;
        try {
            if (token.startsWith("P")) {
                int offset = Integer.parseInt(token.substring(1));
                if (offset >= 0) return offset;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new Exchange.Reject(400, "The request specifies an invalid page token.");
    }

    private static JsonObject youTubePage(String kind, JsonArray items, int total, int offset, int max) {
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", total);
        pageInfo.addProperty("resultsPerPage", max);
        JsonObject out = new JsonObject();
        out.addProperty("kind", kind);
        if (max > 0 && (long) offset + max < total) out.addProperty("nextPageToken", "P" + (offset + max));
        if (offset > 0) out.addProperty("prevPageToken", "P" + Math.max(0, offset - max));
        out.add("pageInfo", pageInfo);
        out.add("items", items);
        return out;
    }

    private static JsonObject snippet(JsonObject video) {
        JsonObject snippet = new JsonObject();
        snippet.addProperty("title", StubServers.text(video, "title"));
        snippet.addProperty("description", StubServers.text(video, "description"));
        return snippet;
    }

    /** Copies of the videos of content[contentKey][playlistId]; 404 for an unknown playlist. */
    private List<JsonObject> playlist(String contentKey, String playlistId, String notFound) {
        List<JsonObject> videos = new ArrayList<>();
        synchronized (stub.content) {
            JsonObject playlists = StubServers.object(stub.content, contentKey);
            if (playlists == null || !playlists.has(playlistId)) throw new Exchange.Reject(404, notFound);
            for (JsonObject v : StubServers.objects(playlists, playlistId)) videos.add(v.deepCopy());
        }
        return videos;
    }

    /** Copies of the videos of content[contentKey] whose title holds any word of the query. */
    private List<JsonObject> search(String contentKey, String query) {
        List<JsonObject> videos = new ArrayList<>();
        synchronized (stub.content) {
            for (JsonObject v : StubServers.objects(stub.content, contentKey)) {
                if (StubServers.matches(StubServers.text(v, "title"), query)) videos.add(v.deepCopy());
            }
        }
        return videos;
    }
}
