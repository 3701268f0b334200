/*
 * Part of the chat-server stand-in (see ChatServer): server-driven pages. `topic page layout`
 * answers the page published under a name, language and campaign (with its etag and Cache-Control
 * max-age; 304 when the client's If-None-Match is that etag, 404 when there is none), and
 * `topic page recipe list` answers a window (offset, maxResults) of a recipe's entries.
 */
package chatserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PagesState {

    private final Map<String, JSONObject> pages = new HashMap<>();
    private final Map<String, List<JSONObject>> recipes = new HashMap<>();
    /** The Cache-Control max-age the layouts are sent with. */
    public volatile long maxAgeSeconds = 300;

    void install(ChatServer server) {
        server.on("topic page layout", (s, h, b) -> layout(h, b));
        server.on("topic page recipe list", (s, h, b) -> recipeList(b));
    }

    /** Publishes (or replaces) a page layout: {id, title, showBalance, sectionList}. */
    public synchronized void publishPage(String name, int languageId, String campaign, JSONObject layout)
            throws JSONException {
        JSONObject page = new JSONObject(layout.toString())
                .put("name", name).put("languageId", languageId).put("campaign", campaign);
        pages.put(pageKey(name, languageId, campaign), page);
    }

    /** Appends an entry ({id, additionalInfo}) to a recipe of one type (group, user, event, product). */
    public synchronized void addRecipeEntry(long recipeId, String type, JSONObject entry) {
        recipes.computeIfAbsent(type + "/" + recipeId, k -> new ArrayList<>()).add(entry);
    }

    private synchronized JSONObject layout(JSONObject headers, JSONObject body) throws Exception {
        JSONObject page = pages.get(pageKey(body.getString("name"), body.getInt("languageId"),
                body.optString("campaign", "")));
        if (page == null) return ChatServer.response(404, "no such page", null);
        String etag = etag(page.toString());
        boolean unchanged = etag.equals(headers.optString("If-None-Match", null));
        JSONObject answer = ChatServer.response(unchanged ? 304 : 200, null, unchanged ? new JSONObject() : page);
        answer.getJSONObject("headers").put("etag", etag).put("Cache-Control", "max-age=" + maxAgeSeconds);
        return answer;
    }

    private synchronized JSONObject recipeList(JSONObject body) throws JSONException {
        List<JSONObject> entries = recipes.get(body.getString("type") + "/" + body.getLong("id"));
        if (entries == null) return ChatServer.response(404, "no such recipe", null);
        int offset = body.optInt("offset", 0);
        int end = Math.min(entries.size(), offset + body.optInt("maxResults", entries.size()));
        JSONArray window = new JSONArray();
        for (int i = offset; i < end; i++) window.put(entries.get(i));
        return ChatServer.response(200, null, window);
    }

    private static String pageKey(String name, int languageId, String campaign) {
        return name.toLowerCase() + "/" + languageId + "/" + campaign.toLowerCase();
    }

    private static String etag(String content) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
