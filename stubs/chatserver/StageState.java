/*
 * Part of the chat-server stand-in (see ChatServer): the audio stage of each group. Each group
 * has a row of slots (`openStage`); `group audio slot list` answers them and, with `subscribe`, pushes
 * each later change to that client as `group audio slot update`. `group audio slot update` takes a
 * slot (a member puts himself on an open, unlocked slot that is not reserved for another), leaves it,
 * or, for the group's staff (owner, admin, mod), locks, clears, assigns and reserves slots; a reserve
 * naming an occupier who is no longer there is answered 409. `group audio broadcast` answers the
 * occupier's offer with the stage's media side (an ICE ufrag and a host candidate on a loopback UDP
 * port); the slot goes live (CONNECTED, pushed) when his client's ICE check reaches that port, as a
 * media server sees a broadcast connect. `group audio consume` lets a member listen to a slot that
 * broadcasts, `group audio broadcast update` and `disconnect` mute or end a broadcast.
 * `stage group active list` answers the group's venues that are active (`addVenue`).
 */
package chatserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class StageState {
    static final int STAFF = 0x1 | 0x2 | 0x20;
    /** How long a reservation holds the slot for the one it names. */
    static final long RESERVATION_SECONDS = 30;

    /** One slot of a stage, with the fields the client's GroupAudioSlot reads. */
    public static final class Slot {
        public final int id;
        public boolean locked;
        public Long occupierId;
        public boolean occupierMuted;
        public String connectionState;
        public Long reservedOccupierId;
        public Instant reservedExpiresAt;
        String uuid;

        Slot(int id) {
            this.id = id;
        }

        boolean reservedForAnother(long subscriberId, Instant now) {
            return reservedOccupierId != null && reservedOccupierId != subscriberId
                    && (reservedExpiresAt == null || reservedExpiresAt.isAfter(now));
        }

        JSONObject json() throws JSONException {
            JSONObject json = new JSONObject().put("id", id).put("locked", locked).put("occupierMuted", occupierMuted);
            if (occupierId != null) json.put("occupierId", occupierId);
            if (connectionState != null) json.put("connectionState", connectionState);
            if (reservedOccupierId != null) json.put("reservedOccupierId", reservedOccupierId);
            if (reservedExpiresAt != null) json.put("reservedExpiresAt", reservedExpiresAt.toString());
            if (uuid != null) json.put("uuid", uuid);
            return json;
        }
    }

    private final ChatState chat;
    private final DataState data;
    private final Map<Long, List<Slot>> stages = new LinkedHashMap<>();
    private final Map<Long, Set<ChatServer.Session>> subscribers = new LinkedHashMap<>();
    /** groupId -> venue id -> expiry (null: none) */
    private final Map<Long, Map<Long, Instant>> venues = new LinkedHashMap<>();
    /** The media side's port, which takes the broadcasters' ICE checks; ufrag -> the broadcast it answers. */
    private final DatagramSocket media;
    private final Map<String, Check> checks = new LinkedHashMap<>();

    /** A broadcast answered, not yet connected: the slot (as its occupier took it) and who to name in the push. */
    private record Check(ChatServer.Session session, long subscriberId, long groupId, Slot slot, String uuid) {
    }

    StageState(ChatState chat, DataState data) {
        this.chat = chat;
        this.data = data;
        try {
            media = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        } catch (SocketException e) {
            throw new IllegalStateException(e);
        }
        Thread receiver = new Thread(this::receiveChecks, "stand-in-stage-media");
        receiver.setDaemon(true);
        receiver.start();
    }

    void stop() {
        media.close();
    }

    private void receiveChecks() {
        byte[] buffer = new byte[256];
        while (!media.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                media.receive(packet);
                connected(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException closedOrBad) {
            }
        }
    }

    /** A broadcaster's ICE check came: his slot, if he still holds it as he took it, goes live. */
    private synchronized void connected(String ufrag) throws JSONException {
        Check check = checks.remove(ufrag);
        if (check == null || check.uuid == null || !check.uuid.equals(check.slot.uuid)) return;
        check.slot.connectionState = "CONNECTED";
        changed(check.session, check.subscriberId, check.groupId, check.slot);
    }

    void install(ChatServer server) {
        server.on("group audio slot list", this::slotList);
        server.on("group audio slot update", this::slotUpdate);
        server.on("group audio broadcast", this::broadcast);
        server.on("group audio consume", this::consume);
        server.on("group audio broadcast update", this::broadcastUpdate);
        server.on("group audio broadcast disconnect", this::disconnect);
        server.on("stage group active list", this::activeVenues);
    }

    /** Gives the group a stage of the given number of open slots, ids 1..count. */
    public synchronized List<Slot> openStage(long groupId, int count) {
        List<Slot> slots = new ArrayList<>();
        for (int i = 1; i <= count; i++) slots.add(new Slot(i));
        stages.put(groupId, slots);
        return slots;
    }

    public synchronized void addVenue(long groupId, long venueId, Instant expires) {
        venues.computeIfAbsent(groupId, id -> new LinkedHashMap<>()).put(venueId, expires);
    }

    public synchronized Slot slot(long groupId, int slotId) {
        for (Slot slot : stages.getOrDefault(groupId, new ArrayList<>())) if (slot.id == slotId) return slot;
        return null;
    }

    /** The group's stage slots (empty: no stage) and how many clients follow its slot list. */
    synchronized List<Slot> slots(long groupId) {
        return new ArrayList<>(stages.getOrDefault(groupId, List.of()));
    }

    synchronized int listeners(long groupId) {
        return subscribers.getOrDefault(groupId, Set.of()).size();
    }

    /** Checks the sign-in, membership and stage; returns the error answer, or null when all hold. */
    private JSONObject refused(ChatState.Account account, long groupId) {
        if (account == null) return ChatServer.response(401, "not signed in", null);
        if (data.capabilities(groupId, account.id) == null) return ChatServer.response(403, "not a member", null);
        if (!stages.containsKey(groupId)) return ChatServer.response(404, "no stage", null);
        return null;
    }

    private boolean staff(long groupId, long subscriberId) {
        Integer capabilities = data.capabilities(groupId, subscriberId);
        return capabilities != null && (capabilities & STAFF) != 0;
    }

    private synchronized JSONObject slotList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        long groupId = body.getLong("id");
        JSONObject refused = refused(chat.signedInAccount(session), groupId);
        if (refused != null) return refused;
        if (body.optBoolean("subscribe")) subscribers.computeIfAbsent(groupId, id -> new HashSet<>()).add(session);
        JSONArray list = new JSONArray();
        for (Slot slot : stages.get(groupId)) list.put(slot.json());
        return ChatServer.response(200, null, list);
    }

    /**
     * Answers a change with the GroupAudioSlotUpdate body and pushes the same to the subscribers, the changing
     * session's too (the client applies its own changes from the push, which names it as the source).
     */
    private JSONObject changed(ChatServer.Session source, long sourceId, long groupId, Slot slot) throws JSONException {
        JSONObject update = new JSONObject().put("sourceSubscriberId", sourceId).put("id", groupId).put("slot", slot.json());
        for (ChatServer.Session session : subscribers.getOrDefault(groupId, new HashSet<>())) {
            session.push("group audio slot update", new JSONObject().put("body", update));
        }
        return ChatServer.response(200, null, update);
    }

    private synchronized JSONObject slotUpdate(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        long groupId = body.getLong("id");
        JSONObject refused = refused(account, groupId);
        if (refused != null) return refused;
        JSONObject change = body.getJSONObject("slot");
        Slot slot = slot(groupId, change.getInt("id"));
        if (slot == null) return ChatServer.response(404, "no such slot", null);
        boolean staff = staff(groupId, account.id);
        Instant now = Instant.now();
        if (!change.has("locked")) {
            // A reservation: staff only; it holds for the named subscriber while the slot's occupier
            // is still the one the change names.
            if (!staff) return ChatServer.response(403, "not stage staff", null);
            Long existing = change.isNull("existingOccupierId") ? null : change.optLong("existingOccupierId");
            if (existing != null && !existing.equals(slot.occupierId)) return ChatServer.response(409, "occupier changed", null);
            slot.reservedOccupierId = change.isNull("reservedOccupierId") ? null : change.optLong("reservedOccupierId");
            slot.reservedExpiresAt = slot.reservedOccupierId == null ? null : now.plusSeconds(RESERVATION_SECONDS);
            if (existing != null && slot.reservedOccupierId != null) clear(slot);
            return changed(session, account.id, groupId, slot);
        }
        Long occupier = change.isNull("occupierId") ? null : change.optLong("occupierId");
        boolean locked = change.optBoolean("locked");
        if (!staff) {
            // A member may only take an open slot for himself, or change or leave his own.
            boolean own = slot.occupierId != null && slot.occupierId == account.id;
            boolean take = slot.occupierId == null && occupier != null && occupier == account.id;
            if (!own && !take || locked != slot.locked) return ChatServer.response(403, "not stage staff", null);
            if (take && (slot.locked || slot.reservedForAnother(account.id, now))) return ChatServer.response(409, "slot not open", null);
        } else if (occupier != null && !occupier.equals(slot.occupierId) && slot.occupierId != null) {
            return ChatServer.response(409, "slot taken", null);
        }
        if (occupier != null && data.capabilities(groupId, occupier) == null) return ChatServer.response(403, "not a member", null);
        if (occupier == null) {
            clear(slot);
        } else if (!occupier.equals(slot.occupierId)) {
            slot.occupierId = occupier;
            slot.connectionState = "PENDING";
            slot.uuid = UUID.randomUUID().toString();
            if (occupier.equals(slot.reservedOccupierId)) {
                slot.reservedOccupierId = null;
                slot.reservedExpiresAt = null;
            }
        }
        slot.locked = locked;
        slot.occupierMuted = occupier != null && change.optBoolean("occupierMuted");
        return changed(session, account.id, groupId, slot);
    }

    private static void clear(Slot slot) {
        slot.occupierId = null;
        slot.occupierMuted = false;
        slot.connectionState = null;
        slot.uuid = null;
    }

    /** The occupier's offer, answered with the media side his client checks; the slot goes live on that check. */
    private synchronized JSONObject broadcast(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        long groupId = body.getLong("id");
        JSONObject refused = refused(account, groupId);
        if (refused != null) return refused;
        Slot slot = slot(groupId, body.getInt("slotId"));
        if (slot == null) return ChatServer.response(404, "no such slot", null);
        if (slot.occupierId == null || slot.occupierId != account.id) return ChatServer.response(403, "not the occupier", null);
        String ufrag = UUID.randomUUID().toString().substring(0, 8);
        checks.put(ufrag, new Check(session, account.id, groupId, slot, slot.uuid));
        String sdp = answer(body.getString("sdp"), "recvonly") + "a=ice-ufrag:" + ufrag + "\r\na=candidate:1 1 udp 2130706431 "
                + media.getLocalAddress().getHostAddress() + " " + media.getLocalPort() + " typ host\r\n";
        return ChatServer.response(200, null, new JSONObject().put("sdp", sdp).put("slot", slot.json()));
    }

    /** A listener's offer for a slot that broadcasts, answered with the slot's sending side. */
    private synchronized JSONObject consume(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        long groupId = body.getLong("id");
        JSONObject refused = refused(account, groupId);
        if (refused != null) return refused;
        Slot slot = slot(groupId, body.getInt("slotId"));
        if (slot == null || !"CONNECTED".equals(slot.connectionState)) return ChatServer.response(404, "slot not broadcasting", null);
        return ChatServer.response(200, null, new JSONObject().put("sdp", answer(body.getString("sdp"), "sendonly")));
    }

    private synchronized JSONObject broadcastUpdate(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        return occupierChange(session, body, false);
    }

    private synchronized JSONObject disconnect(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        return occupierChange(session, body, true);
    }

    /** Mute/unmute or end the broadcast of the slot's occupier: himself, or staff; answered with the slot. */
    private JSONObject occupierChange(ChatServer.Session session, JSONObject body, boolean end) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        long groupId = body.getLong("id");
        JSONObject refused = refused(account, groupId);
        if (refused != null) return refused;
        Slot slot = slot(groupId, body.getInt("slotId"));
        if (slot == null) return ChatServer.response(404, "no such slot", null);
        long occupier = body.optLong("occupierId", account.id);
        if (slot.occupierId == null || slot.occupierId != occupier) return ChatServer.response(409, "occupier changed", null);
        if (occupier != account.id && !staff(groupId, account.id)) return ChatServer.response(403, "not stage staff", null);
        if (end) clear(slot);
        else slot.occupierMuted = body.optBoolean("occupierMuted");
        changed(session, account.id, groupId, slot);
        return ChatServer.response(200, null, slot.json());
    }

    /** The answer to an SDP offer: the offer's session, each direction turned to the one given. */
    static String answer(String offer, String direction) {
        StringBuilder answer = new StringBuilder();
        for (String line : offer.split("\r?\n")) {
            if (line.isEmpty()) continue;
            if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly")) line = "a=" + direction;
            answer.append(line).append("\r\n");
        }
        return answer.toString();
    }

    private synchronized JSONObject activeVenues(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, Instant> venue : venues.getOrDefault(body.getLong("id"), new LinkedHashMap<>()).entrySet()) {
            JSONObject json = new JSONObject().put("id", venue.getKey());
            json.put("expireTime", venue.getValue() == null ? JSONObject.NULL : venue.getValue().toString());
            list.put(json);
        }
        return ChatServer.response(200, null, list);
    }
}
