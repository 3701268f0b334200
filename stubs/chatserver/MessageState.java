/*
 * Part of the chat-server stand-in (see ChatServer): the messages between accounts and groups, in
 * order, and the `message ...` requests over them: send (pushed on to the recipients as `message
 * send`), update of one's own group message, or by the group's staff of any (pushed on as `message update`; each update kept as a version of the
 * message, listed by `message update list`), the private and group history lists, the conversation list, and the private and group
 * subscriptions that pushes follow (with no ids, the account's own groups, then and later); a private message reaches its recipient marked spam while her
 * filter holds its sender back (spamTo). Also the media upload endpoint (the welcome's mmsUploadEndpoint,
 * a plain HTTP server from the JDK on loopback, per device): a posted `send-message` with the media
 * Base64 in its data is kept under its own URL (served back on GET) and sent as an image or voice
 * link message. Under it, `v1/subscriber-avatar-update/` keeps the posted image as the account's avatar, served under the
 * welcome's avatarEndpoint, and pushes her new profile hash as `subscriber update`; `v1/group-avatar-update/` and
 * `v1/group-event-image-update/` keep a group's avatar and an event's image from its staff (served back the same way), which
 * DataState sets and pushes.
 */
package chatserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class MessageState {

    static final class Message {
        final String uuid = UUID.randomUUID().toString();
        final long originator;
        final long recipient;
        final boolean isGroup;
        final long timestamp;
        final String mimeType;
        final byte[] data;
        final String flightId;
        JSONObject metadata;
        /** The message's versions, oldest first (the original, then one per update), once it is updated. */
        final List<JSONObject> versions = new ArrayList<>();
        /** The last update: who made it and when. */
        JSONObject edited;

        Message(long originator, long recipient, boolean isGroup, long timestamp, String mimeType, byte[] data,
                String flightId, JSONObject metadata) {
            this.originator = originator;
            this.recipient = recipient;
            this.isGroup = isGroup;
            this.timestamp = timestamp;
            this.mimeType = mimeType;
            this.data = data;
            this.flightId = flightId;
            this.metadata = metadata;
        }

        boolean between(long me, long other, boolean group) {
            if (group) return isGroup && recipient == other;
            return !isGroup && (originator == me && recipient == other || originator == other && recipient == me);
        }

        /** The conversation as `me` sees it: the group, or the other party. */
        String key(long me) {
            return isGroup ? "g" + recipient : "p" + (originator == me ? recipient : originator);
        }

        /** As the client's message parsers read it; data goes as binary. */
        JSONObject toJson() throws JSONException {
            return new JSONObject().put("id", uuid)
                    .put("recipient", new JSONObject().put("id", recipient).put("hash", ""))
                    .put("originator", new JSONObject().put("id", originator).put("hash", ""))
                    .put("isGroup", isGroup).put("timestamp", timestamp).put("mimeType", mimeType)
                    .put("data", data).putOpt("flightId", flightId).putOpt("metadata", metadata).putOpt("edited", edited);
        }

        /** One version as the client's edit history reads it: who made it, when, and the message then. */
        JSONObject version(long subscriberId, long at) throws JSONException {
            return new JSONObject().put("subscriberId", subscriberId).put("timestamp", at).put("data", data)
                    .putOpt("metadata", metadata == null ? null : new JSONObject(metadata.toString()));
        }
    }

    private final ChatState accounts;
    private final List<Message> messages = new ArrayList<>();
    /** account id -> the groups whose messages it is sent */
    private final Map<Long, Set<Long>> groupSubscriptions = new HashMap<>();
    /** The accounts subscribed to their own groups: they are sent the messages of each group they are a member of at the time. */
    private final Set<Long> ownGroupSubscriptions = new HashSet<>();
    private long lastTimestamp;
    private ChatServer server;
    /** The uploaded media, by the name in its URL. */
    private final Map<String, byte[]> media = new java.util.concurrent.ConcurrentHashMap<>();
    private HttpServer web;

    /** The messages sent to a group, oldest first. */
    synchronized List<Message> groupMessages(long groupId) {
        List<Message> sent = new ArrayList<>();
        for (Message message : messages) if (message.isGroup && message.recipient == groupId) sent.add(message);
        return sent;
    }

    /** Marks a group's message (by its timestamp) tipped in its metadata, as a tip on it does, and pushes the change as `message update`. */
    synchronized void markTipped(long groupId, long timestamp) throws JSONException {
        for (Message m : messages) {
            if (m.isGroup && m.recipient == groupId && m.timestamp == timestamp) {
                if (m.metadata == null) m.metadata = new JSONObject();
                m.metadata.put("isTipped", true);
                pushOn("message update", m, null);
            }
        }
    }

    /** Test setup: a private text sent earlier (at [timestamp], microseconds), history the client finds on sign-in. */
    public synchronized void addPrivateText(long from, long to, String text, long timestamp) {
        messages.add(new Message(from, to, false, timestamp, "text/plain", text.getBytes(StandardCharsets.UTF_8), null, null));
    }

    MessageState(ChatState accounts) {
        this.accounts = accounts;
    }

    void install(ChatServer server) {
        this.server = server;
        server.on("message send", this::send);
        server.on("message update", this::update);
        server.on("message update list", this::versions);
        server.on("message private history list", (session, headers, body) -> history(session, body, false));
        server.on("message group history list", (session, headers, body) -> history(session, body, true));
        server.on("message conversation list", this::conversations);
        server.on("message private subscribe", this::subscribePrivate);
        server.on("message group subscribe", this::subscribeGroups);
        try {
            web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        web.createContext("/mms/", this::mms);
        web.start();
    }

    /** The media upload endpoint for a device's connection, as its welcome gives it. */
    String uploadUrl(ChatServer.Session session) {
        return "http://127.0.0.1:" + web.getAddress().getPort() + "/mms/?device=" + URLEncoder.encode(session.device, StandardCharsets.UTF_8);
    }

    void stop() {
        web.stop(0);
    }

    /** GET /mms/<name>: an uploaded file; POST /mms/?device=..: a media message from the device's signed-in account;
     *  POST /mms/v1/subscriber-avatar-update/?device=..: that account's new avatar; v1/group-avatar-update/ and
     *  v1/group-event-image-update/: a group's avatar and an event's image. */
    private void mms(HttpExchange exchange) throws IOException {
        byte[] answer;
        int code = 200;
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                answer = media.get(exchange.getRequestURI().getPath().substring("/mms/".length()));
                if (answer == null) code = 404;
            } else {
                String query = exchange.getRequestURI().getRawQuery();
                String device = query == null || !query.startsWith("device=") ? "" : URLDecoder.decode(query.substring(7), StandardCharsets.UTF_8);
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String path = exchange.getRequestURI().getPath();
                JSONObject answered = path.equals("/mms/v1/subscriber-avatar-update/") ? avatar(device, request.getJSONObject("body"))
                        : path.equals("/mms/v1/group-avatar-update/") || path.equals("/mms/v1/group-event-image-update/")
                        ? groupImage(device, request.getJSONObject("body"), path.contains("event")) : upload(device, request.getJSONObject("body"));
                answer = answered.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | IllegalArgumentException e) {
            answer = ChatServer.response(400, e.getMessage(), null).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, answer == null ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer != null) out.write(answer);
        }
    }

    /** The avatar endpoint, as the welcome gives it: an avatar's path is appended to it. */
    String avatarEndpoint() {
        return "http://127.0.0.1:" + web.getAddress().getPort() + "/mms/";
    }

    /** The device's signed-in account's new avatar (an image, Base64 in data): kept, and its new profile hash pushed to her clients. */
    private JSONObject avatar(String device, JSONObject body) throws JSONException {
        ChatState.Account account = null;
        for (ChatServer.Session session : server.sessions()) if (session.device.equals(device)) account = accounts.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        if (!body.getString("mimeType").startsWith("image/")) return ChatServer.response(415, "not an image", null);
        String name = "avatar-" + UUID.randomUUID() + ".jpg";
        media.put(name, Base64.getMimeDecoder().decode(body.getString("data")));
        account.icon = name;
        JSONObject push = new JSONObject().put("body", new JSONObject().put("id", account.id).put("hash", accounts.hashOf(account.id)));
        for (ChatServer.Session client : server.sessions()) if (accounts.signedInAccount(client) == account) client.push("subscriber update", push);
        return ChatServer.response(200, null, null);
    }

    /** A group's new avatar or an event's new image (an image, Base64 in data, for the id) from the device's signed-in account: kept, and set by DataState. */
    private JSONObject groupImage(String device, JSONObject body, boolean event) throws JSONException {
        ChatState.Account account = null;
        for (ChatServer.Session session : server.sessions()) if (session.device.equals(device)) account = accounts.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        if (!body.getString("mimeType").startsWith("image/")) return ChatServer.response(415, "not an image", null);
        String name = (event ? "event-" : "group-") + UUID.randomUUID() + ".jpg";
        media.put(name, Base64.getMimeDecoder().decode(body.getString("data")));
        return event ? server.data.setEventImage(account, body.getLong("id"), avatarEndpoint() + name)
                : server.data.setGroupIcon(account, body.getLong("id"), name);
    }

    private synchronized JSONObject upload(String device, JSONObject body) throws JSONException {
        ChatServer.Session from = null;
        for (ChatServer.Session session : server.sessions()) if (session.device.equals(device)) from = session;
        ChatState.Account sender = from == null ? null : accounts.signedInAccount(from);
        if (sender == null) return ChatServer.response(401, "not signed in", null);
        boolean isGroup = body.optBoolean("isGroup");
        long recipient = body.getLong("recipient");
        if (!isGroup && accounts.account(recipient) == null) return ChatServer.response(404, "no such subscriber", null);
        String mimeType = body.getString("mimeType");
        boolean voice = mimeType.startsWith("audio/");
        if (!voice && !mimeType.startsWith("image/")) return ChatServer.response(415, "not a media type", null);
        String name = UUID.randomUUID() + (voice ? ".aac" : ".jpg");
        media.put(name, Base64.getDecoder().decode(body.getString("data")));
        String url = "http://127.0.0.1:" + web.getAddress().getPort() + "/mms/" + name;
        lastTimestamp = Math.max(System.currentTimeMillis() * 1000, lastTimestamp + 1);
        Message message = new Message(sender.id, recipient, isGroup, lastTimestamp, voice ? "text/voice_link" : "text/image_link",
                url.getBytes(StandardCharsets.UTF_8), body.optString("flightId", null), null);
        messages.add(message);
        pushOn("message send", message, from);
        return ChatServer.response(200, null, new JSONObject().put("uuid", message.uuid).put("timestamp", message.timestamp));
    }

    private synchronized JSONObject send(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account sender = accounts.signedInAccount(session);
        if (sender == null) return ChatServer.response(401, "not signed in", null);
        boolean isGroup = body.optBoolean("isGroup");
        long recipient = body.getLong("recipient");
        if (!isGroup && accounts.account(recipient) == null) return ChatServer.response(404, "no such subscriber", null);
        // Timestamps are microseconds, unique and rising, as the client's store keys messages by them.
        lastTimestamp = Math.max(System.currentTimeMillis() * 1000, lastTimestamp + 1);
        Message message = new Message(sender.id, recipient, isGroup, lastTimestamp, body.getString("mimeType"),
                bytes(body.opt("data")), body.optString("flightId", null), body.optJSONObject("metadata"));
        messages.add(message);
        pushOn("message send", message, session);
        return ChatServer.response(200, null, new JSONObject().put("uuid", message.uuid).put("timestamp", message.timestamp));
    }

    /** Pushes other than `welcome` carry their payload under "body"; each reaches the chat's other clients. */
    private void pushOn(String name, Message message, ChatServer.Session from) throws JSONException {
        for (ChatServer.Session other : server.sessions()) {
            ChatState.Account account = accounts.signedInAccount(other);
            if (other == from || account == null) continue;
            boolean reaches = message.isGroup ? subscribed(account.id, message.recipient)
                    : account.id == message.recipient || account.id == message.originator;
            if (reaches) other.push(name, new JSONObject().put("body", toJsonFor(message, account.id)));
        }
    }

    /** The sender's (or the group staff's) change of a group message's metadata (as its deletion), answered and pushed with the message. */
    private synchronized JSONObject update(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = accounts.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        Message message = null;
        for (Message m : messages) {
            if (m.isGroup && m.recipient == body.getLong("recipientId") && m.timestamp == body.getLong("timestamp")) message = m;
        }
        if (message == null) return ChatServer.response(404, "no such message", null);
        Integer mine = server.data.capabilities(message.recipient, me.id);
        if (message.originator != me.id && (mine == null || (mine & StageState.STAFF) == 0)) return ChatServer.response(403, "not the sender or staff", null);
        if (message.versions.isEmpty()) message.versions.add(message.version(message.originator, message.timestamp));
        JSONObject changes = body.optJSONObject("metadata");
        if (changes != null) {
            if (message.metadata == null) message.metadata = new JSONObject();
            for (java.util.Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                message.metadata.put(key, changes.get(key));
            }
        }
        lastTimestamp = Math.max(System.currentTimeMillis() * 1000, lastTimestamp + 1);
        message.edited = new JSONObject().put("subscriberId", me.id).put("timestamp", lastTimestamp);
        message.versions.add(message.version(me.id, lastTimestamp));
        pushOn("message update", message, session);
        return ChatServer.response(200, null, message.toJson());
    }

    /** A message's versions, newest first: the original alone while it was never updated. */
    private synchronized JSONObject versions(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = accounts.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        boolean group = body.optBoolean("isGroup");
        for (Message m : messages) {
            if (m.between(me.id, body.getLong("recipientId"), group) && m.timestamp == body.getLong("timestamp")) {
                List<JSONObject> versions = m.versions.isEmpty() ? List.of(m.version(m.originator, m.timestamp)) : m.versions;
                JSONArray answer = new JSONArray();
                for (int i = versions.size() - 1; i >= 0; i--) answer.put(versions.get(i));
                return ChatServer.response(200, null, answer);
            }
        }
        return ChatServer.response(404, "no such message", null);
    }

    /** Newest first (oldest first when `chronological`), strictly between the given timestamps. */
    private synchronized JSONObject history(ChatServer.Session session, JSONObject body, boolean group) throws JSONException {
        ChatState.Account me = accounts.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        long other = body.getLong("id");
        long begin = body.optLong("timestampBegin", Long.MIN_VALUE);
        long end = body.optLong("timestampEnd", Long.MAX_VALUE);
        boolean chronological = body.optBoolean("chronological");
        List<Message> found = new ArrayList<>();
        for (Message message : messages) {
            if (message.between(me.id, other, group) && message.timestamp > begin && message.timestamp < end) found.add(message);
        }
        found.sort(chronological ? Comparator.comparingLong(m -> m.timestamp) : Comparator.comparingLong((Message m) -> m.timestamp).reversed());
        JSONArray answer = new JSONArray();
        for (Message message : found.subList(0, Math.min(found.size(), body.optInt("limit", 15)))) answer.put(toJsonFor(message, me.id));
        return ChatServer.response(200, null, answer);
    }

    /**
     * Each conversation of the signed-in account with its last message, newest first; with a
     * timestamp, only those active after it. missedCount counts the others' messages since the
     * account's own last one there.
     */
    private synchronized JSONObject conversations(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = accounts.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        Map<String, Message> last = new LinkedHashMap<>();
        Map<String, Integer> missed = new HashMap<>();
        for (Message message : messages) {
            boolean mine = message.isGroup ? subscribed(me.id, message.recipient) : message.originator == me.id || message.recipient == me.id;
            if (!mine) continue;
            String key = message.key(me.id);
            last.put(key, message);
            missed.put(key, message.originator == me.id ? 0 : missed.getOrDefault(key, 0) + 1);
        }
        long since = body.isNull("timestamp") ? Long.MIN_VALUE : body.getLong("timestamp");
        List<Map.Entry<String, Message>> entries = new ArrayList<>(last.entrySet());
        entries.sort(Comparator.comparingLong((Map.Entry<String, Message> e) -> e.getValue().timestamp).reversed());
        JSONArray answer = new JSONArray();
        for (Map.Entry<String, Message> entry : entries) {
            if (answer.length() == body.optInt("limit", 250) || entry.getValue().timestamp <= since) break;
            answer.put(toJsonFor(entry.getValue(), me.id).put("missedCount", missed.get(entry.getKey())));
        }
        return ChatServer.response(200, null, answer);
    }

    /**
     * Whether a private message goes to `viewer` marked as spam: she is its recipient, her filter is on, and its sender
     * is neither her contact nor on her whitelist and falls below her tier (MessageSetting's): 1 lets official accounts
     * (privilege 0x4000000) through, 2 and 3 group admins and owners (capability 0x1, 0x20) too (3 also users of high
     * reputation: none here, every profile gives 1.0); the default tier (0) holds no one back. Judged as each copy goes
     * out, so a sender she whitelists, or all once she turns the filter off, read as not spam from then on.
     */
    private boolean spamTo(Message message, long viewer) throws JSONException {
        JSONObject setting = message.isGroup || message.recipient != viewer ? null : server.services.messageSettingOf(viewer);
        JSONObject filter = setting == null ? null : setting.getJSONObject("spamFilter");
        if (filter == null || !filter.getBoolean("enabled") || filter.getInt("tier") == 0
                || server.data.contacts(viewer).contains(message.originator) || server.services.whitelistOf(viewer).contains(message.originator)
                || (accounts.account(message.originator).privileges & 0x4000000) != 0) return false;
        if (filter.getInt("tier") == 1) return true;
        for (DataState.Group group : server.data.groups()) {
            int capability = server.data.members(group.id).getOrDefault(message.originator, 0);
            if (capability == 0x1 || capability == 0x20) return false;
        }
        return true;
    }

    /** The message as `viewer` is sent it: with metadata.isSpam when spamTo says so; the sender's copy as it is. */
    private JSONObject toJsonFor(Message message, long viewer) throws JSONException {
        JSONObject json = message.toJson();
        if (!spamTo(message, viewer)) return json;
        return json.put("metadata", new JSONObject(message.metadata == null ? "{}" : message.metadata.toString()).put("isSpam", true));
    }

    private synchronized JSONObject subscribePrivate(ChatServer.Session session, JSONObject headers, JSONObject body) {
        return ChatServer.response(accounts.signedInAccount(session) == null ? 401 : 200, null, null);
    }

    /**
     * Answers each group id with its own code, as the client reads them; no ids (the client's "your groups") are the groups the
     * account is a member of, then and later (a group it makes or joins, not one it left).
     */
    private synchronized JSONObject subscribeGroups(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = accounts.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        JSONArray ids = body.getJSONArray("idList");
        boolean own = ids.length() == 0;
        if (own) {
            ownGroupSubscriptions.add(me.id);
            for (DataState.Group group : server.data.groups()) if (server.data.members(group.id).containsKey(me.id)) ids.put(group.id);
        }
        JSONObject answer = new JSONObject();
        for (int i = 0; i < ids.length(); i++) {
            if (!own) groupSubscriptions.computeIfAbsent(me.id, id -> new HashSet<>()).add(ids.getLong(i));
            answer.put(String.valueOf(ids.getLong(i)), new JSONObject().put("code", 200));
        }
        return ChatServer.response(200, null, answer);
    }

    /** Whether the account is sent the group's messages: subscribed to it by id, or to its own groups while it is a member. */
    private boolean subscribed(long accountId, long groupId) {
        return groupSubscriptions.getOrDefault(accountId, Set.of()).contains(groupId)
                || ownGroupSubscriptions.contains(accountId) && server.data.members(groupId).containsKey(accountId);
    }

    /** The client's Gson sends bytes as an array of numbers; a string is taken as UTF-8 text. */
    private static byte[] bytes(Object data) throws JSONException {
        if (data instanceof byte[]) return (byte[]) data;
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            byte[] bytes = new byte[array.length()];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) array.getInt(i);
            return bytes;
        }
        return data == null ? new byte[0] : data.toString().getBytes(StandardCharsets.UTF_8);
    }
}
