/*
 * Part of the chat-server stand-in (see ChatServer): the core controllers' requests over DataState's
 * state: contacts (`subscriber contact add` / `delete`), blocks (`subscriber block add` / `delete`),
 * each pushed back to the account's clients, and groups: `group create` (the creator owns it; `group member add`
 * pushed to her clients), `group profile update` (staff only; a password sent locks `group member add`, a JSON null
 * unlocks it), leaving (`group member delete`, pushed to the member's clients), and a member's capabilities
 * (`group member update`, staff only; pushed to the group's members as `group member privileged add`, `update` or
 * `delete` as the member gains his first capability, changes them or drops the last).
 * 401 unsigned, 404 an unknown subscriber, group or membership, 403 not allowed, 409 already done.
 */
package chatserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CoreState {

    /** The capability bits that may change a group: admin, mod, owner. */
    private static final int STAFF = 0x1 | 0x2 | 0x20;

    private final ChatState chat;
    private final DataState data;
    /** group id -> the profile fields sent (description, peekable, extended, messageConfig) */
    private final Map<Long, JSONObject> profiles = new LinkedHashMap<>();

    CoreState(ChatState chat, DataState data, ChatServer server) {
        this.chat = chat;
        this.data = data;
        server.on("subscriber contact add", this::contactAdd);
        server.on("subscriber contact delete", this::contactDelete);
        server.on("subscriber block add", this::blockAdd);
        server.on("subscriber block delete", this::blockDelete);
        server.on("group create", this::groupCreate);
        server.on("group profile update", this::groupProfileUpdate);
        server.on("group member delete", this::memberDelete);
        server.on("group member update", this::memberUpdate);
    }

    /** A member's capability value in a group, null when not a member. */
    public Integer capabilities(long groupId, long subscriberId) {
        return data.capabilities(groupId, subscriberId);
    }

    private JSONObject contactAdd(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        long id = body.getLong("id");
        if (!chat.exists(id)) return ChatServer.response(404, "no such subscriber", null);
        if (data.contacts(account.id).contains(id)) return ChatServer.response(409, "already a contact", null);
        data.addContact(account.id, id);
        return ChatServer.response(200, null, new JSONObject().put("id", id));
    }

    private JSONObject contactDelete(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        long id = body.getLong("id");
        if (!data.removeContact(account.id, id)) return ChatServer.response(404, "not a contact", null);
        return ChatServer.response(200, null, new JSONObject().put("id", id));
    }

    private JSONObject blockAdd(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        long id = body.getLong("id");
        if (!chat.exists(id)) return ChatServer.response(404, "no such subscriber", null);
        if (data.blocked(account.id).contains(id)) return ChatServer.response(409, "already blocked", null);
        data.block(account.id, id);
        return ChatServer.response(200, null, new JSONObject().put("id", id));
    }

    private JSONObject blockDelete(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        long id = body.getLong("id");
        if (!data.unblock(account.id, id)) return ChatServer.response(404, "not blocked", null);
        return ChatServer.response(200, null, new JSONObject().put("id", id));
    }

    private synchronized JSONObject groupCreate(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        DataState.Group group = data.createGroup(body.getString("name"), account.id);
        keep(profile(group.id), body);
        JSONObject member = new JSONObject().put("subscriberId", account.id).put("groupId", group.id).put("capabilities", data.capabilities(group.id, account.id));
        session.afterAnswer.add(() -> push(account.id, "group member add", member));
        return ChatServer.response(200, null, groupJson(group));
    }

    private synchronized JSONObject groupProfileUpdate(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        DataState.Group group = data.group(body.getLong("id"));
        if (group == null) return ChatServer.response(404, "no such group", null);
        if (!staff(group.id, account.id)) return ChatServer.response(403, "not staff", null);
        keep(profile(group.id), body);
        if (body.has("password")) data.lock(group.id, body.isNull("password") ? null : body.getString("password"));
        group.revision++;
        return ChatServer.response(200, null, groupJson(group));
    }

    private synchronized JSONObject memberDelete(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        if (data.leave(body.getLong("groupId"), account.id) == null) return ChatServer.response(404, "not a member", null);
        JSONObject member = new JSONObject().put("subscriberId", account.id).put("groupId", body.getLong("groupId"));
        session.afterAnswer.add(() -> push(account.id, "group member delete", member));
        return ChatServer.response(200, null, null);
    }

    /** Pushes a membership change to the member's signed-in clients. */
    private void push(long accountId, String event, JSONObject body) {
        try {
            data.pushTo(accountId, event, body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized JSONObject memberUpdate(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        long groupId = body.getLong("groupId");
        long subscriberId = body.getLong("subscriberId");
        if (data.capabilities(groupId, subscriberId) == null) return ChatServer.response(404, "not a member", null);
        if (!staff(groupId, account.id)) return ChatServer.response(403, "not staff", null);
        int was = data.capabilities(groupId, subscriberId), now = body.getInt("capabilities");
        data.join(groupId, subscriberId, now);
        // The members' privileged lists (those holding any capability, as `group member privileged list` gives) follow.
        String change = was == 0 ? "add" : now == 0 ? "delete" : "update";
        JSONObject member = new JSONObject().put("subscriberId", subscriberId).put("groupId", groupId).put("capabilities", now);
        if (was != now) session.afterAnswer.add(() -> {
            for (long each : data.members(groupId).keySet()) push(each, "group member privileged " + change, member);
        });
        return ChatServer.response(200, null, new JSONObject().put("groupId", groupId)
                .put("subscriberId", subscriberId).put("capabilities", body.getInt("capabilities")));
    }

    private boolean staff(long groupId, long subscriberId) {
        Integer capabilities = data.capabilities(groupId, subscriberId);
        return capabilities != null && (capabilities & STAFF) != 0;
    }

    /** A group's description as its staff last saved it (null for none). */
    public synchronized Object description(long groupId) {
        return profile(groupId).opt("description");
    }

    /** Sets a group's description, as its staff's `group profile update` does. */
    public synchronized void describe(long groupId, String description) throws JSONException {
        profile(groupId).put("description", description);
        data.group(groupId).revision++;
    }

    /** A group's extended section as its staff last saved it (null for none). */
    public synchronized Object extended(long groupId) {
        return profile(groupId).opt("extended");
    }

    /** A group's message settings as its staff last saved them (null for none). */
    public synchronized Object messageConfig(long groupId) {
        return profile(groupId).opt("messageConfig");
    }

    /** Sets a group's long description (its extended section), as its staff's `group profile update` does. */
    public synchronized void describeAtLength(long groupId, String longDescription) throws JSONException {
        JSONObject extended = profile(groupId).optJSONObject("extended");
        profile(groupId).put("extended", (extended == null ? new JSONObject() : extended).put("longDescription", longDescription));
        data.group(groupId).revision++;
    }

    private JSONObject profile(long groupId) {
        return profiles.computeIfAbsent(groupId, id -> new JSONObject());
    }

    /** Keeps the profile fields sent. */
    private static void keep(JSONObject profile, JSONObject body) throws JSONException {
        for (String key : new String[] {"description", "peekable", "extended", "messageConfig"}) {
            if (body.has(key)) profile.put(key, body.isNull(key) ? null : body.get(key));
        }
    }

    /** The group as the client's Group reads it. */
    JSONObject groupJson(DataState.Group group) throws JSONException {
        JSONObject profile = profile(group.id);
        long owner = group.members.keySet().iterator().next();
        return new JSONObject().put("id", group.id).put("hash", group.hash()).put("name", group.name)
                .put("verificationTier", "none").put("premium", false).put("official", false).put("reputation", 0)
                .put("description", profile.opt("description")).put("peekable", profile.optBoolean("peekable"))
                .put("members", group.members.size()).put("owner", new JSONObject().put("id", owner).put("hash", chat.hashOf(owner)))
                .put("extended", profile.opt("extended")).put("messageConfig", profile.opt("messageConfig"))
                .putOpt("iconHash", group.icon).putOpt("iconInfo", group.iconInfo());
    }
}
