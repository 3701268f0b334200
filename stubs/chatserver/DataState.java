/*
 * Part of the chat-server stand-in (see ChatServer): the base data's requests over their own state:
 * subscriber profiles (`subscriber profile`, from the accounts), groups and their members
 * (`subscriber group list`) and group events (`group event`). A request from a device that is not
 * signed in is answered 401; an id the server does not hold is answered 404 in its slot.
 */
package chatserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DataState {

    /** A group: its name and each member's capability value. */
    public static final class Group {
        public final long id;
        public final String name;
        final Map<Long, Integer> members = new LinkedHashMap<>();
        int revision;

        Group(long id, String name) {
            this.id = id;
            this.name = name;
        }

        String hash() {
            return id + "." + revision;
        }
    }

    /** An event a group holds, with the fields the client's GroupEvent reads. */
    public static final class Event {
        public final long id;
        final long groupId;
        final long createdBy;
        final String title;
        final Instant startsAt;
        final Instant endsAt;
        final int category;

        Event(long id, long groupId, long createdBy, String title, Instant startsAt, Instant endsAt, int category) {
            this.id = id;
            this.groupId = groupId;
            this.createdBy = createdBy;
            this.title = title;
            this.startsAt = startsAt;
            this.endsAt = endsAt;
            this.category = category;
        }
    }

    private final ChatState chat;
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<Long, Event> events = new LinkedHashMap<>();

    DataState(ChatState chat) {
        this.chat = chat;
    }

    void install(ChatServer server) {
        server.on("subscriber profile", this::profiles);
        server.on("subscriber group list", this::groupList);
        server.on("group event", this::groupEvents);
    }

    /** Creates a group whose owner joins it with full capabilities. */
    public synchronized Group createGroup(String name, long ownerId) {
        Group group = new Group(groups.size() + 1, name);
        group.members.put(ownerId, 1);
        groups.put(group.id, group);
        return group;
    }

    public synchronized void join(long groupId, long subscriberId, int capabilities) {
        Group group = groups.get(groupId);
        group.members.put(subscriberId, capabilities);
        group.revision++;
    }

    public synchronized Event addEvent(long groupId, long createdBy, String title, Instant startsAt, Instant endsAt, int category) {
        Event event = new Event(events.size() + 1, groupId, createdBy, title, startsAt, endsAt, category);
        events.put(event.id, event);
        return event;
    }

    /** `subscriber profile`: a 207 map of each asked id to its own {code, body}. */
    private synchronized JSONObject profiles(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        if (chat.signedInAccount(session) == null) return ChatServer.response(401, "not signed in", null);
        JSONArray ids = body.getJSONArray("idList");
        JSONObject answers = new JSONObject();
        for (int i = 0; i < ids.length(); i++) {
            long id = ids.getLong(i);
            ChatState.Account account = chat.exists(id) ? chat.account(id) : null;
            answers.put(String.valueOf(id), account == null ? ChatServer.response(404, "no such subscriber", null)
                    : ChatServer.response(200, null, new JSONObject().put("id", account.id)
                            .put("hash", "s" + account.id).put("nickname", account.nickname).put("status", "")
                            .put("privileges", 0).put("categoryIds", new JSONArray()).put("reputation", 1.0)
                            .put("onlineState", 1).put("deviceType", 0)));
        }
        return ChatServer.response(207, null, answers);
    }

    /** `subscriber group list`: the groups the signed-in account is a member of. */
    private synchronized JSONObject groupList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        JSONArray list = new JSONArray();
        for (Group group : groups.values()) {
            Integer capabilities = group.members.get(account.id);
            if (capabilities == null) continue;
            list.put(new JSONObject().put("id", group.id).put("capabilities", capabilities)
                    .put("additionalInfo", new JSONObject().put("name", group.name).put("hash", group.hash())));
        }
        return ChatServer.response(200, null, list);
    }

    /** `group event`: one {code, headers.eTag, body} slot per asked id, in the order asked. */
    private synchronized JSONObject groupEvents(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        if (chat.signedInAccount(session) == null) return ChatServer.response(401, "not signed in", null);
        JSONArray ids = body.getJSONArray("idList");
        JSONArray slots = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            Event event = events.get(ids.getLong(i));
            if (event == null) {
                slots.put(ChatServer.response(404, "no such event", null));
                continue;
            }
            JSONObject slot = ChatServer.response(200, null, new JSONObject().put("id", event.id)
                    .put("groupId", event.groupId).put("title", event.title).put("createdBy", event.createdBy)
                    .put("startsAt", event.startsAt.toString()).put("endsAt", event.endsAt.toString())
                    .put("attendanceCount", 0).put("isRemoved", false).put("category", event.category));
            slot.getJSONObject("headers").put("eTag", "e" + event.id);
            slots.put(slot);
        }
        return ChatServer.response(200, null, slots);
    }
}
