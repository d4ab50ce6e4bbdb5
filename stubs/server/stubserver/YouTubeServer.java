// Stand-in for the YouTube Data API v3 (GET /youtube/v3/search, GET /youtube/v3/commentThreads):
// matches query words over the videos in stub-data/youtube.json and pages by pageToken.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class YouTubeServer implements HttpHandler {
    private final List<JsonObject> videos = new ArrayList<>();

    YouTubeServer(JsonObject data) {
        for (JsonElement v : data.getAsJsonArray("videos")) videos.add(v.getAsJsonObject());
    }

    /** An error answered in the API's {"error":{"code","message"}} form. */
    private static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            // Only q, order, videoId, maxResults and pageToken are read. Key and part are ignored,
            // although the real API rejects a request that has no part.
            Map<String, String> q = StubServers.query(ex);
            if ("/youtube/v3/search".equals(path)) {
                StubServers.send(ex, 200, search(q, StubServers.base(ex)));
            } else if ("/youtube/v3/commentThreads".equals(path)) {
                StubServers.send(ex, 200, commentThreads(q, StubServers.base(ex)));
            } else {
                throw new Failure(404, "Not Found");
            }
        } catch (Failure e) {
            JsonObject body = new JsonObject();
            body.add("error", StubServers.error(e.code, e.getMessage()));
            StubServers.send(ex, e.code, body);
        }
    }

    private JsonObject search(Map<String, String> q, String base) throws Failure {
        // Relevance here is only the count of distinct query words that appear as whole words in
        // the title or description, with ties broken newest first.
        Set<String> words = new HashSet<>(Arrays.asList(q.getOrDefault("q", "").toLowerCase().trim().split("\\s+")));
        words.remove("");
        Map<JsonObject, Integer> score = new IdentityHashMap<>();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject v : videos) {
            Set<String> text = new HashSet<>(Arrays.asList(
                    (str(v, "title") + " " + str(v, "description")).toLowerCase().split("[^\\p{L}\\p{N}]+")));
            int s = 0;
            for (String w : words) if (text.contains(w)) s++;
            if (s > 0) {
                score.put(v, s);
                hits.add(v);
            }
        }
        Comparator<JsonObject> newestFirst = Comparator.comparing((JsonObject v) -> str(v, "publishedAt")).reversed();
        hits.sort("date".equals(q.get("order")) ? newestFirst
                : Comparator.comparingInt((JsonObject v) -> -score.get(v)).thenComparing(newestFirst));

        JsonObject res = new JsonObject();
        res.addProperty("kind", "youtube#searchListResponse");
        // The region is always KR, whatever the request asks for.
        res.addProperty("regionCode", "KR");
        JsonArray items = new JsonArray();
        for (JsonObject v : page(res, hits, q, 50)) {
            String id = str(v, "videoId");
            JsonObject resourceId = new JsonObject();
            resourceId.addProperty("kind", "youtube#video");
            resourceId.addProperty("videoId", id);
            JsonObject thumbnails = new JsonObject();
            // Thumbnail URLs point at this stub server, which routes only the two API paths, so
            // fetching one gets a 404 error body instead of an image.
            thumbnails.add("default", thumb(base, id, "default", 120, 90));
            thumbnails.add("medium", thumb(base, id, "mqdefault", 320, 180));
            thumbnails.add("high", thumb(base, id, "hqdefault", 480, 360));
            JsonObject snippet = new JsonObject();
            for (String f : new String[]{"publishedAt", "channelId", "channelTitle", "title", "description"}) snippet.add(f, v.get(f));
            snippet.add("thumbnails", thumbnails);
            snippet.addProperty("liveBroadcastContent", "none");
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.addProperty("etag", "\"stub/" + id + "\"");
            item.add("id", resourceId);
            item.add("snippet", snippet);
            items.add(item);
        }
        res.add("items", items);
        return res;
    }

    private JsonObject commentThreads(Map<String, String> q, String base) throws Failure {
        String videoId = q.get("videoId");
        if (videoId == null || videoId.isEmpty()) throw new Failure(400, "No filter selected. Expected one of: videoId, id");
        JsonObject video = null;
        for (JsonObject v : videos) if (videoId.equals(str(v, "videoId"))) video = v;
        if (video == null) throw new Failure(404, "The video identified by the videoId parameter could not be found.");
        List<JsonObject> all = new ArrayList<>();
        if (video.has("comments")) for (JsonElement c : video.getAsJsonArray("comments")) all.add(c.getAsJsonObject());
        all.sort(Comparator.comparing((JsonObject c) -> str(c, "publishedAt")).reversed());

        JsonObject res = new JsonObject();
        res.addProperty("kind", "youtube#commentThreadListResponse");
        JsonArray items = new JsonArray();
        for (JsonObject c : page(res, all, q, 100)) {
            String id = str(c, "id");
            JsonObject snippet = new JsonObject();
            snippet.add("authorDisplayName", c.get("author"));
            snippet.addProperty("authorProfileImageUrl", base + "/profile/" + id + ".jpg");
            snippet.add("textDisplay", c.get("text"));
            snippet.addProperty("textOriginal", plain(str(c, "text")));
            snippet.add("publishedAt", c.get("publishedAt"));
            snippet.add("updatedAt", c.has("updatedAt") ? c.get("updatedAt") : c.get("publishedAt"));
            snippet.addProperty("likeCount", c.has("likeCount") ? c.get("likeCount").getAsLong() : 0);
            snippet.addProperty("videoId", videoId);
            JsonObject comment = new JsonObject();
            comment.addProperty("kind", "youtube#comment");
            comment.addProperty("etag", "\"stub/" + id + "\"");
            comment.addProperty("id", id);
            comment.add("snippet", snippet);
            JsonObject threadSnippet = new JsonObject();
            threadSnippet.addProperty("videoId", videoId);
            threadSnippet.add("topLevelComment", comment);
            threadSnippet.addProperty("totalReplyCount", c.has("replies") ? c.get("replies").getAsInt() : 0);
            threadSnippet.addProperty("isPublic", true);
            JsonObject thread = new JsonObject();
            thread.addProperty("kind", "youtube#commentThread");
            thread.addProperty("etag", "\"stub/" + id + "\"");
            thread.addProperty("id", id);
            thread.add("snippet", threadSnippet);
            items.add(thread);
        }
        res.add("items", items);
        return res;
    }

    /** The page of ALL chosen by pageToken / maxResults; adds pageInfo and the page tokens to RES. */
    private static List<JsonObject> page(JsonObject res, List<JsonObject> all, Map<String, String> q, int max) throws Failure {
        // The default page size is 5 for both endpoints, but the real commentThreads endpoint
        // defaults to 20.
        int size = 5;
        int offset = 0;
        try {
            if (q.containsKey("maxResults")) size = Math.max(1, Math.min(max, Integer.parseInt(q.get("maxResults"))));
        } catch (NumberFormatException e) {
            throw new Failure(400, "Invalid value for maxResults");
        }
        String token = q.get("pageToken");
        if (token != null && !token.isEmpty()) {
            try {
                // Page tokens are only base64 of offset:N, so any such offset from 0 to the list
                // size is accepted, not just tokens the stub issued.
                String decoded = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
                if (!decoded.startsWith("offset:")) throw new IllegalArgumentException(decoded);
                offset = Integer.parseInt(decoded.substring(7));
                if (offset < 0 || offset > all.size()) throw new IllegalArgumentException(decoded);
            } catch (IllegalArgumentException e) { // includes NumberFormatException
                throw new Failure(400, "The request specifies an invalid page token.");
            }
        }
        int end = Math.min(all.size(), offset + size);
        if (end < all.size()) res.addProperty("nextPageToken", token(end));
        if (offset > 0) res.addProperty("prevPageToken", token(Math.max(0, offset - size)));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", all.size());
        pageInfo.addProperty("resultsPerPage", size);
        res.add("pageInfo", pageInfo);
        return all.subList(offset, end);
    }

    private static String token(int offset) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("offset:" + offset).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject thumb(String base, String videoId, String name, int width, int height) {
        JsonObject t = new JsonObject();
        t.addProperty("url", base + "/vi/" + videoId + "/" + name + ".jpg");
        t.addProperty("width", width);
        t.addProperty("height", height);
        return t;
    }

    /** textOriginal from the HTML textDisplay: tags dropped, the common entities decoded. */
    private static String plain(String html) {
        return html.replaceAll("<br\\s*/?>", "\n").replaceAll("<[^>]*>", "").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
