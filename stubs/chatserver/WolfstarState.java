/*
 * Part of the chat-server stand-in (see ChatServer): hosts' stage records for `wolfstar profile`,
 * a batch request. Each asked id gets its own {code, headers (eTag, Cache-Control), body} slot, in
 * the order asked; a subscriber who hosted nothing has an empty record. A request from a device
 * that is not signed in is answered 401.
 */
package chatserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public final class WolfstarState {

    private static final class Record {
        int shows;
        int maxListeners;
        int totalListeners;
        final TreeSet<Integer> talents = new TreeSet<>();
    }

    private final ChatState chat;
    private final Map<Long, Record> records = new HashMap<>();

    WolfstarState(ChatState chat) {
        this.chat = chat;
    }

    void install(ChatServer server) {
        server.on("wolfstar profile", this::profiles);
    }

    /** A show the subscriber hosted, heard by the given number of listeners. */
    public synchronized void recordShow(long subscriberId, int listeners) {
        Record record = records.computeIfAbsent(subscriberId, id -> new Record());
        record.shows++;
        record.totalListeners += listeners;
        record.maxListeners = Math.max(record.maxListeners, listeners);
    }

    public synchronized void addTalent(long subscriberId, int talentId) {
        records.computeIfAbsent(subscriberId, id -> new Record()).talents.add(talentId);
    }

    private synchronized JSONObject profiles(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        if (chat.signedInAccount(session) == null) return ChatServer.response(401, "not signed in", null);
        JSONArray ids = body.getJSONArray("idList");
        JSONArray slots = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            long id = ids.getLong(i);
            Record record = records.getOrDefault(id, new Record());
            JSONObject slot = ChatServer.response(200, null, new JSONObject().put("subscriberId", id)
                    .put("shows", record.shows).put("maxListeners", record.maxListeners)
                    .put("totalListeners", record.totalListeners).put("talentList", new JSONArray(record.talents)));
            slot.getJSONObject("headers").put("eTag", "w" + id + "." + record.shows).put("Cache-Control", "max-age=60");
            slots.put(slot);
        }
        return ChatServer.response(200, null, slots);
    }
}
