/*
 * Part of the chat-server stand-in (see ChatServer): the base services' requests over their own
 * state: charms (`charm subscriber ...`; a new selection pushes her new profile hash as `subscriber update`), reporting (`report reason list`, `report add`), the spam
 * filter's message setting and whitelist (`message setting`, `message setting update`,
 * `subscriber whitelist add`), the stage venues (`stage list`) and a group stage's raised hands
 * (`group audio request ...`, each change pushed to the group's members), the credit store (`store product
 * credit list`, `store android transaction`: a purchase counts as paid only once a test marks its token paid, as the
 * billing stand-in answers unpaid), group roles (`group role summary`, `group role` profiles by etag, `group role
 * subscriber list`, `subscriber role summary`, `group role subscriber assign`/`unassign`, pushed to the group's members), groups' profiles with their stages (`group profile`; the audio config its staff set with `group audio update`), and the directory: `search` over nicknames and group names, `group
 * recommendation list`, `subscriber profile update` (its new hash pushed to the account's clients as `subscriber update`), `group stats` from the groups' messages and the tipping
 * leaderboards (`tip leaderboard ...`) over the tips given (`tipCredits`), and the tips sent (`tip add`, which marks a tipped message
 * and is pushed to the sessions that subscribed to the group's tips with `tip group subscribe`),
 * each context's tippers (`tip detail`); `store credit balance`
 * answers the signed-in account's credits, each later change of them pushed to its sessions (`store credit balance update`);
 * the news feed: `notification global list`/`notification subscriber list` (the ids a subscriber sees, with their etags),
 * `notification global`/`notification subscriber` (those notifications), and `... clear`/`... delete`, which hide them
 * from that subscriber.
 */
package chatserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

public final class ServicesState {

    /** How long a raised hand stays in a stage's queue. */
    static final Duration HAND_RAISED_FOR = Duration.ofMinutes(5);
    /** The spam filter tier a user gets who asks for the default: DEFAULT (0), which holds no one back (MessageState.spamTo). */
    static final int DEFAULT_TIER = 0;

    /** One charm a subscriber holds: given by sourceId (null: bought), active until expires (null: never). */
    public static final class Charm {
        public final int id;
        public final int charmId;
        public final long subscriberId;
        public final Long sourceId;
        public final Instant expires;

        Charm(int id, int charmId, long subscriberId, Long sourceId, Instant expires) {
            this.id = id;
            this.charmId = charmId;
            this.subscriberId = subscriberId;
            this.sourceId = sourceId;
            this.expires = expires;
        }

        boolean active() {
            return expires == null || expires.isAfter(Instant.now());
        }
    }

    private final ChatState chat;
    private final List<Charm> charms = new ArrayList<>();
    private final Map<Long, JSONArray> selectedCharms = new HashMap<>();
    private final Map<String, Map<Integer, String>> reportReasons = new HashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();
    /** Read without this state's lock by MessageState, which judges each private message as it goes out. */
    private final Map<Long, JSONObject> messageSettings = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> whitelists = new java.util.concurrent.ConcurrentHashMap<>();
    /** language id -> the stage venues' descriptors in that language */
    private final Map<Integer, List<JSONObject>> venues = new HashMap<>();
    /** group id -> subscriber id -> when the raised hand lapses, in raising order */
    private final Map<Long, Map<Long, Instant>> raisedHands = new HashMap<>();
    /** language id -> the credit bundles on sale in that language */
    private final Map<Integer, JSONArray> creditBundles = new HashMap<>();
    private final Set<String> paidTokens = new HashSet<>();
    private final Set<String> redeemedTokens = new HashSet<>();
    private final Map<Long, Long> credits = new HashMap<>();
    /** The tips given, for the leaderboards: sender, receiver, group, charm, credits, when. */
    private final List<long[]> tipLedger = new ArrayList<>();
    /** "group/contextType/contextId" -> [tipper, charm] -> [quantity, credits], in tipping order (`tip detail`). */
    private final Map<String, Map<List<Long>, long[]>> tippers = new LinkedHashMap<>();
    private final Map<Long, JSONObject> extendedProfiles = new HashMap<>();
    /** The sessions that subscribed to a group's tips (`tip group subscribe`), by group id. */
    private final Map<Long, Set<ChatServer.Session>> tipSubscribers = new HashMap<>();
    private DataState data;
    private MessageState messages;
    private StageState stage;
    private ChatServer server;
    /** role id -> its profile (name, description, emojiUrl, hexColour) */
    private final Map<Integer, JSONObject> roles = new LinkedHashMap<>();
    /** group id -> role id -> its seats */
    private final Map<Long, Map<Integer, Integer>> groupRoles = new LinkedHashMap<>();
    /** group id -> role id -> the holders, in assigning order */
    private final Map<Long, Map<Integer, List<Long>>> roleHolders = new LinkedHashMap<>();

    /** The news feed's notifications, by id; a null "to" is a global one, for everyone. */
    private final Map<Long, JSONObject> notifications = new LinkedHashMap<>();
    /** subscriber id -> the notifications that subscriber cleared or deleted */
    private final Map<Long, Set<Long>> hiddenNotifications = new HashMap<>();

    ServicesState(ChatState chat) {
        this.chat = chat;
    }

    void install(ChatServer server) {
        data = server.data;
        messages = server.messages;
        stage = server.stage;
        this.server = server;
        server.on("group role summary", this::roleSummary);
        server.on("group role", this::roleProfiles);
        server.on("group role subscriber list", this::roleHolderList);
        server.on("subscriber role summary", this::subscriberRoles);
        server.on("group role subscriber assign", (s, h, b) -> assignRole(s, b, true));
        server.on("group role subscriber unassign", (s, h, b) -> assignRole(s, b, false));
        server.on("group profile", this::groupProfiles);
        server.on("group audio update", this::audioUpdate);
        server.on("search", this::search);
        server.on("group recommendation list", this::groupRecommendations);
        server.on("subscriber profile update", this::profileUpdate);
        server.on("group stats", this::groupStats);
        server.on("tip leaderboard group summary", this::leaderboardGroupSummary);
        server.on("tip leaderboard global summary", this::leaderboardGlobalSummary);
        server.on("tip leaderboard group", (s, h, b) -> leaderboard(s, b, b.getLong("groupId")));
        server.on("tip leaderboard global", (s, h, b) -> leaderboard(s, b, null));
        server.on("charm subscriber statistics", this::charmStatistics);
        server.on("charm subscriber summary list", this::charmSummaryList);
        server.on("charm subscriber active list", (s, h, b) -> charmList(b, true));
        server.on("charm subscriber expired list", (s, h, b) -> charmList(b, false));
        server.on("charm subscriber delete", this::charmDelete);
        server.on("charm subscriber set selected", this::charmSetSelected);
        server.on("report reason list", this::reportReasonList);
        for (String scope : new String[] {"global", "subscriber"}) {
            server.on("notification " + scope + " list", (s, h, b) -> notificationList(s, b, scope));
            server.on("notification " + scope, (s, h, b) -> notificationsById(s, b, scope));
            server.on("notification " + scope + " clear", (s, h, b) -> hideNotifications(s, null, scope));
            server.on("notification " + scope + " delete", (s, h, b) -> hideNotifications(s, b.getJSONArray("idList"), scope));
        }
        server.on("report add", this::reportAdd);
        server.on("message setting", this::messageSetting);
        server.on("message setting update", this::messageSettingUpdate);
        server.on("subscriber whitelist add", this::whitelistAdd);
        server.on("group audio request list", this::handsList);
        server.on("group audio request add", this::handsAdd);
        server.on("group audio request delete", this::handsDelete);
        server.on("group audio request clear", this::handsClear);
        server.on("stage list", this::stageList);
        server.on("store product credit list", this::creditBundleList);
        server.on("store android transaction", this::androidTransaction);
        server.on("tip add", this::tipAdd);
        server.on("tip group subscribe", this::tipGroupSubscribe);
        server.on("tip detail", this::tipDetail);
        server.on("store credit balance", (s, h, b) -> {
            ChatState.Account account = chat.signedInAccount(s);
            return account == null ? ChatServer.response(401, "not signed in", null)
                    : ChatServer.response(200, null, new JSONObject().put("balance", creditsOf(account.id)));
        });
    }

    /** Pushes the account's credits to its signed-in sessions. */
    private void pushBalance(long subscriberId) {
        if (server == null) return;
        try {
            JSONObject push = new JSONObject().put("body", new JSONObject().put("balance", creditsOf(subscriberId)));
            for (ChatServer.Session session : server.sessions()) {
                ChatState.Account account = chat.signedInAccount(session);
                if (account != null && account.id == subscriberId) session.push("store credit balance update", push);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** `tip add`: the sender pays each charm's cost times its quantity (403 subCode 3 short of credits, 404 an unknown
     * charm); the tips join the context's tally (DataState's `tip`) and the leaderboards' ledger, and are pushed to the group's tip
     * subscribers, each charm with its credits, with the context's new version. */
    private synchronized JSONObject tipAdd(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account sender = chat.signedInAccount(session);
        if (sender == null) return ChatServer.response(401, "not signed in", null);
        JSONArray charms = body.getJSONArray("charmList");
        long[] costs = new long[charms.length()];
        long total = 0;
        for (int i = 0; i < charms.length(); i++) {
            Long cost = data.charmCost(charms.getJSONObject(i).getInt("id"));
            if (cost == null) return ChatServer.response(404, "no such charm", null);
            costs[i] = cost * charms.getJSONObject(i).getInt("quantity");
            total += costs[i];
        }
        if (!debit(sender.id, total)) {
            JSONObject answer = ChatServer.response(403, "not enough credits", null);
            answer.getJSONObject("headers").put("subCode", 3);
            return answer;
        }
        JSONObject context = body.getJSONObject("context");
        long groupId = body.getLong("groupId");
        for (int i = 0; i < charms.length(); i++) {
            JSONObject charm = charms.getJSONObject(i).put("credits", costs[i]);
            data.tip(groupId, context.getString("type"), context.optLong("id", 0), charm.getInt("id"), charm.getInt("quantity"), costs[i]);
            tipCredits(sender.id, body.getLong("subscriberId"), groupId, charm.getInt("id"), costs[i], Instant.now());
            long[] tally = tippers.computeIfAbsent(groupId + "/" + context.getString("type") + "/" + context.optLong("id", 0),
                    k -> new LinkedHashMap<>()).computeIfAbsent(List.of(sender.id, (long) charm.getInt("id")), k -> new long[2]);
            tally[0] += charm.getInt("quantity");
            tally[1] += costs[i];
        }
        if ("message".equals(context.getString("type"))) messages.markTipped(groupId, context.getLong("id"));
        JSONObject tip = new JSONObject().put("groupId", groupId).put("sourceSubscriberId", sender.id)
                .put("subscriberId", body.getLong("subscriberId")).put("charmList", charms).put("context", context)
                .put("version", data.tipVersion(groupId, context.getString("type"), context.optLong("id", 0)));
        for (ChatServer.Session subscriber : tipSubscribers.getOrDefault(groupId, Set.of())) subscriber.push("tip add", new JSONObject().put("body", tip));
        return ChatServer.response(200, null, null);
    }

    /** `tip group subscribe`: the session is pushed each later tip in the listed groups. */
    private synchronized JSONObject tipGroupSubscribe(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        JSONArray ids = body.optJSONArray("idList");
        for (int i = 0; ids != null && i < ids.length(); i++) tipSubscribers.computeIfAbsent(ids.getLong(i), id -> new HashSet<>()).add(session);
        return ChatServer.response(200, null, null);
    }

    /** `tip detail`: a context's tippers, each with a charm's quantity and credits, most credits first, paged by offset and limit. */
    private synchronized JSONObject tipDetail(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        if (chat.signedInAccount(session) == null) return ChatServer.response(401, "not signed in", null);
        List<Map.Entry<List<Long>, long[]>> rows = new ArrayList<>(tippers.getOrDefault(body.getLong("groupId") + "/"
                + body.getString("contextType") + "/" + body.getLong("id"), Map.of()).entrySet());
        rows.sort((a, b) -> Long.compare(b.getValue()[1], a.getValue()[1]));
        JSONArray list = new JSONArray();
        int offset = body.optInt("offset", 0);
        for (int i = offset; i < Math.min(rows.size(), offset + body.optInt("limit", 20)); i++) {
            Map.Entry<List<Long>, long[]> row = rows.get(i);
            list.put(new JSONObject().put("subscriber", idHash(row.getKey().get(0), false)).put("charmId", row.getKey().get(1))
                    .put("quantity", row.getValue()[0]).put("credits", row.getValue()[1]));
        }
        return ChatServer.response(200, null, new JSONObject().put("list", list));
    }

    /** Puts a credit bundle on sale: its store code (the Play product id) and the credits it gives. */
    public synchronized void addCreditBundle(int languageId, int productId, String code, long credits) {
        try {
            creditBundles.computeIfAbsent(languageId, l -> new JSONArray()).put(new JSONObject().put("productId", productId)
                    .put("code", code).put("credits", credits).put("name", credits + " credits")
                    .put("description", "A bundle of " + credits + " credits").put("imageUrl", server.wallpapers.imageUrl(code)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Marks a store purchase (its token) as paid; nothing else does. */
    public synchronized void markPaid(String purchaseToken) {
        paidTokens.add(purchaseToken);
    }

    public synchronized long creditsOf(long subscriberId) {
        return credits.getOrDefault(subscriberId, 0L);
    }

    /** Credits an account as a verified store purchase would: a test's own call. */
    public synchronized void grantCredits(long subscriberId, long amount) {
        credits.merge(subscriberId, amount, Long::sum);
        pushBalance(subscriberId);
    }

    /** Takes the amount from the account's credits; false, taking nothing, when it holds fewer. */
    synchronized boolean debit(long subscriberId, long amount) {
        if (creditsOf(subscriberId) < amount) return false;
        credits.merge(subscriberId, -amount, Long::sum);
        pushBalance(subscriberId);
        return true;
    }

    /** Defines (or changes) a role's profile; its etag follows its content. */
    public synchronized void defineRole(int roleId, String name, String description, String hexColour) {
        try {
            roles.put(roleId, new JSONObject().put("id", roleId).put("name", name).put("description", description)
                    .put("emojiUrl", server.wallpapers.imageUrl("role" + roleId)).put("hexColour", hexColour));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives a group a role with that many seats. */
    public synchronized void addGroupRole(long groupId, int roleId, int seats) {
        groupRoles.computeIfAbsent(groupId, g -> new LinkedHashMap<>()).put(roleId, seats);
    }

    /** Makes a subscriber a holder of a group's role, as its staff's assignment would. */
    public synchronized void giveRole(long groupId, int roleId, long subscriberId) {
        holders(groupId, roleId).add(subscriberId);
    }

    /** Records a tip of a charm worth the given credits, from sender to receiver in a group, at a time. */
    public synchronized void tipCredits(long senderId, long receiverId, long groupId, int charmId, long credits, Instant at) {
        tipLedger.add(new long[] {senderId, receiverId, groupId, charmId, credits, at.toEpochMilli()});
    }

    /** Gives a subscriber a charm, as a purchase or a gift would; returns its entry id. */
    public synchronized int giveCharm(long subscriberId, int charmId, Long sourceId, Instant expires) {
        Charm charm = new Charm(charms.size() + 1, charmId, subscriberId, sourceId, expires);
        charms.add(charm);
        return charm.id;
    }

    public synchronized List<Charm> charmsOf(long subscriberId) {
        List<Charm> held = new ArrayList<>();
        for (Charm charm : charms) if (charm.subscriberId == subscriberId) held.add(charm);
        return held;
    }

    /** Adds a reason that reports of the given type ("subscriber", "group") may give. */
    public synchronized void addReportReason(String type, int id, String reason) {
        reportReasons.computeIfAbsent(type, t -> new TreeMap<>()).put(id, reason);
    }

    /** The reports received: reporterId, type, targetId, description, reasonId. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    /** The subscriber's message setting as kept ({"spamFilter": {enabled, tier}}), null until one is set. */
    public JSONObject messageSettingOf(long subscriberId) {
        return messageSettings.get(subscriberId);
    }

    public Set<Long> whitelistOf(long subscriberId) {
        return new HashSet<>(whitelists.getOrDefault(subscriberId, Set.of()));
    }

    /** Adds a stage venue, described in the given language. */
    public synchronized void addVenue(int languageId, long id, String name, String schemaUrl) {
        try {
            venues.computeIfAbsent(languageId, l -> new ArrayList<>()).add(new JSONObject().put("id", id).put("name", name)
                    .put("schemaUrl", schemaUrl).put("imageUrl", schemaUrl + ".png").put("productId", 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // charms

    private synchronized JSONObject charmStatistics(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        long id = body.getLong("id");
        if (!exists(id)) return ChatServer.response(404, "no such subscriber", null);
        int active = 0, expired = 0, received = 0, sent = 0;
        Map<Integer, Integer> receivedBy = new HashMap<>(), sentBy = new HashMap<>();
        for (Charm charm : charms) {
            if (charm.subscriberId == id) {
                if (charm.active()) active++; else expired++;
                if (charm.sourceId != null) {
                    received++;
                    receivedBy.merge(charm.charmId, 1, Integer::sum);
                }
            } else if (charm.sourceId != null && charm.sourceId == id) {
                sent++;
                sentBy.merge(charm.charmId, 1, Integer::sum);
            }
        }
        JSONObject stats = new JSONObject().put("subscriberId", id).put("totalLifetime", active + expired)
                .put("totalActive", active).put("totalExpired", expired)
                .put("totalGiftedReceived", received).put("totalGiftedSent", sent);
        if (body.optBoolean("extended")) {
            stats.put("extended", new JSONObject().put("mostGiftedSentCharmId", most(sentBy))
                    .put("mostGiftedReceivedCharmId", most(receivedBy)));
        }
        return ChatServer.response(200, null, stats);
    }

    private synchronized JSONObject charmSummaryList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        long id = body.getLong("id");
        if (!exists(id)) return ChatServer.response(404, "no such subscriber", null);
        Map<Integer, JSONObject> byCharm = new LinkedHashMap<>();
        for (Charm charm : charms) {
            if (charm.subscriberId != id || !charm.active()) continue;
            JSONObject summary = byCharm.get(charm.charmId);
            if (summary == null) {
                summary = new JSONObject().put("charmId", charm.charmId).put("total", 0).put("giftCount", 0);
                byCharm.put(charm.charmId, summary);
            }
            summary.put("total", summary.getInt("total") + 1);
            if (charm.sourceId != null) summary.put("giftCount", summary.getInt("giftCount") + 1);
            if (charm.expires != null && (!summary.has("expires") || charm.expires.isAfter((Instant) summary.get("expires")))) {
                summary.put("expires", charm.expires);
            }
        }
        JSONArray list = new JSONArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (JSONObject summary : byCharm.values()) {
            Object expires = summary.remove("expires");
            if (expires != null) summary.put("expireTime", format.format(Date.from((Instant) expires)));
            list.put(summary);
        }
        return ChatServer.response(200, null, list);
    }

    private synchronized JSONObject charmList(JSONObject body, boolean active) throws JSONException {
        long id = body.getLong("id");
        if (!exists(id)) return ChatServer.response(404, "no such subscriber", null);
        int offset = body.optInt("offset", 0), limit = body.optInt("limit", Integer.MAX_VALUE);
        JSONArray list = new JSONArray();
        int index = 0;
        for (Charm charm : charms) {
            if (charm.subscriberId != id || charm.active() != active) continue;
            if (index++ < offset || list.length() >= limit) continue;
            list.put(new JSONObject().put("id", charm.id).put("charmId", charm.charmId).put("subscriberId", id)
                    .put("sourceSubscriberId", charm.sourceId == null ? JSONObject.NULL : charm.sourceId)
                    .put("expireTime", charm.expires == null ? JSONObject.NULL : charm.expires.toString()));
        }
        return ChatServer.response(200, null, list);
    }

    private synchronized JSONObject charmDelete(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        JSONArray ids = body.getJSONArray("idList");
        List<Charm> doomed = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            Charm charm = charmById(ids.getInt(i));
            if (charm == null) return ChatServer.response(404, "no such charm " + ids.getInt(i), null);
            if (charm.subscriberId != me.id) return ChatServer.response(403, "not your charm", null);
            doomed.add(charm);
        }
        charms.removeAll(doomed);
        return ChatServer.response(200, null, null);
    }

    private synchronized JSONObject charmSetSelected(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        JSONArray selected = body.getJSONArray("selectedList");
        for (int i = 0; i < selected.length(); i++) {
            int charmId = selected.getJSONObject(i).getInt("charmId");
            if (charmsOf(me.id).stream().noneMatch(c -> c.charmId == charmId && c.active())) {
                return ChatServer.response(403, "charm not held: " + charmId, null);
            }
        }
        selectedCharms.put(me.id, selected);
        // Her clients hear of her new profile (the charms it shows change its hash) once the answer is out.
        JSONObject push = new JSONObject().put("body", new JSONObject().put("id", me.id).put("hash", chat.hashOf(me.id)));
        session.afterAnswer.add(() -> {
            for (ChatServer.Session client : server.sessions()) if (chat.signedInAccount(client) == me) client.push("subscriber update", push);
        });
        return ChatServer.response(200, null, null);
    }

    // reporting

    private synchronized JSONObject reportReasonList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        Map<Integer, String> reasons = reportReasons.get(body.optString("type"));
        if (reasons == null) return ChatServer.response(404, "no reasons for type", null);
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> reason : reasons.entrySet()) {
            list.put(new JSONObject().put("id", reason.getKey()).put("reason", reason.getValue()));
        }
        return ChatServer.response(200, null, list);
    }

    private synchronized JSONObject reportAdd(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        String type = body.optString("type");
        if (!reportReasons.getOrDefault(type, Map.of()).containsKey(body.optInt("reasonId"))) {
            return ChatServer.response(400, "unknown reason", null);
        }
        if ("subscriber".equals(type) && !exists(body.optLong("targetId"))) {
            return ChatServer.response(404, "no such subscriber", null);
        }
        JSONObject report = new JSONObject(body.toString()).put("reporterId", me.id);
        reports.add(report);
        return ChatServer.response(200, null, report);
    }

    // spam filter

    private synchronized JSONObject messageSetting(ChatServer.Session session, JSONObject headers, JSONObject body) {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        JSONObject setting = messageSettings.get(me.id);
        return setting == null ? ChatServer.response(404, "no message setting", null) : ChatServer.response(200, null, setting);
    }

    /** Body {"spamFilter": {"enabled", "tier"}}; tier 0 (or none) asks for the default tier, kept as it is. */
    private synchronized JSONObject messageSettingUpdate(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        JSONObject filter = body.getJSONObject("spamFilter");
        int tier = filter.optInt("tier", DEFAULT_TIER);
        if (tier < 0 || tier > 3) return ChatServer.response(400, "no such tier", null);
        messageSettings.put(me.id, new JSONObject().put("spamFilter",
                new JSONObject().put("enabled", filter.getBoolean("enabled")).put("tier", tier)));
        return ChatServer.response(200, null, null);
    }

    private synchronized JSONObject whitelistAdd(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        long id = body.getLong("id");
        if (!exists(id)) return ChatServer.response(404, "no such subscriber", null);
        whitelists.computeIfAbsent(me.id, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(id);
        return ChatServer.response(200, null, null);
    }

    // stage venues

    private synchronized JSONObject stageList(ChatServer.Session session, JSONObject headers, JSONObject body) {
        List<JSONObject> list = venues.get(body.optInt("languageId"));
        return list == null ? ChatServer.response(404, "no venues in that language", null) : ChatServer.response(200, null, new JSONArray(list));
    }

    // credit store

    private synchronized JSONObject creditBundleList(ChatServer.Session session, JSONObject headers, JSONObject body) {
        JSONArray list = creditBundles.get(body.optInt("languageId"));
        return list == null ? ChatServer.response(404, "no bundles in that language", null) : ChatServer.response(200, null, list);
    }

    /** Verifies a store receipt: a paid token, not redeemed before, for a bundle on sale; credits the target. */
    private synchronized JSONObject androidTransaction(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        if (chat.signedInAccount(session) == null) return ChatServer.response(401, "not signed in", null);
        JSONObject receipt = new JSONObject(body.getString("receipt"));
        String token = receipt.optString("purchaseToken");
        if (!paidTokens.contains(token)) return ChatServer.response(402, "purchase not paid", null);
        if (redeemedTokens.contains(token)) return ChatServer.response(409, "purchase already redeemed", null);
        long target = body.getLong("targetId");
        if (!exists(target)) return ChatServer.response(404, "no such subscriber", null);
        Long bundleCredits = null;
        for (JSONArray bundles : creditBundles.values()) {
            for (int i = 0; i < bundles.length(); i++) {
                JSONObject bundle = bundles.getJSONObject(i);
                if (bundle.getString("code").equals(receipt.optString("productId"))) bundleCredits = bundle.getLong("credits");
            }
        }
        if (bundleCredits == null) return ChatServer.response(400, "no such product", null);
        redeemedTokens.add(token);
        long balance = credits.merge(target, bundleCredits, Long::sum);
        pushBalance(target);
        return ChatServer.response(200, null, new JSONObject().put("credits", balance));
    }

    // directory

    /** Body {types: ["related" (subscribers), "groups"], query, maxResults, offset}: names containing the query. */
    private synchronized JSONObject search(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        if (chat.signedInAccount(session) == null) return ChatServer.response(401, "not signed in", null);
        String query = body.optString("query").trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) return ChatServer.response(400, "empty query", null);
        String types = String.valueOf(body.optJSONArray("types"));
        List<JSONObject> found = new ArrayList<>();
        if (types.contains("\"related\"")) {
            for (long id = 1; chat.exists(id); id++) {
                if (chat.account(id).nickname.toLowerCase(Locale.ROOT).contains(query)) {
                    found.add(new JSONObject().put("id", id).put("hash", chat.hashOf(id)).put("type", "subscriber").put("reason", "nickname"));
                }
            }
        }
        if (types.contains("\"groups\"")) {
            for (DataState.Group group : data.groups()) {
                if (group.name.toLowerCase(Locale.ROOT).contains(query)) {
                    found.add(new JSONObject().put("id", group.id).put("hash", group.hash()).put("type", "group").put("reason", "name"));
                }
            }
        }
        int offset = body.optInt("offset"), end = Math.min(found.size(), offset + body.optInt("maxResults", found.size()));
        return ChatServer.response(200, null, new JSONArray(offset < end ? found.subList(offset, end) : List.of()));
    }

    /** The groups the signed-in account is not in, most members first. */
    private synchronized JSONObject groupRecommendations(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        List<DataState.Group> groups = data.groups();
        groups.removeIf(group -> data.capabilities(group.id, me.id) != null);
        groups.sort(Comparator.comparingInt((DataState.Group group) -> data.members(group.id).size()).reversed());
        JSONArray list = new JSONArray();
        for (DataState.Group group : groups) list.put(new JSONObject().put("id", group.id).put("hash", group.hash()));
        return ChatServer.response(200, null, list);
    }

    /** Body {requesterId, nickname, status, categoryIds, extended}; only one's own profile, and a nickname isn't blank. */
    /** The charms a subscriber shows, as their last `charm subscriber set selected` chose them (empty: none). */
    synchronized JSONArray selectedCharmsOf(long subscriberId) {
        return selectedCharms.getOrDefault(subscriberId, new JSONArray());
    }

    /** A subscriber's extended profile as their last `subscriber profile update` sent it (empty for none). */
    synchronized JSONObject extendedOf(long subscriberId) {
        return extendedProfiles.getOrDefault(subscriberId, new JSONObject());
    }

    private synchronized JSONObject profileUpdate(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        if (body.optLong("requesterId") != me.id) return ChatServer.response(403, "not your profile", null);
        String nickname = body.isNull("nickname") ? null : body.getString("nickname");
        if (nickname != null && nickname.isBlank()) return ChatServer.response(400, "blank nickname", null);
        if (nickname != null) me.nickname = nickname;
        if (!body.isNull("status")) me.status = body.getString("status");
        if (body.optJSONArray("categoryIds") != null) me.categoryIds = body.getJSONArray("categoryIds");
        if (body.optJSONObject("extended") != null) extendedProfiles.put(me.id, body.getJSONObject("extended"));
        JSONObject profile = new JSONObject().put("id", me.id).put("hash", chat.hashOf(me.id)).put("nickname", me.nickname)
                .put("status", me.status).put("privileges", 0).put("categoryIds", me.categoryIds)
                .put("reputation", 1.0).put("onlineState", 1).put("deviceType", 0).putOpt("extended", extendedProfiles.get(me.id));
        // The account's clients hear of the new profile (its new hash) once the answer is out, and fetch it again
        JSONObject push = new JSONObject().put("body", new JSONObject().put("id", me.id).put("hash", chat.hashOf(me.id)));
        session.afterAnswer.add(() -> {
            for (ChatServer.Session client : server.sessions()) if (chat.signedInAccount(client) == me) client.push("subscriber update", push);
        });
        return ChatServer.response(200, null, profile);
    }

    /** A group's line counts, in all, per member (most lines first, with the latest line) and per day, from the messages sent to it. */
    private synchronized JSONObject groupStats(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        long id = body.getLong("id");
        DataState.Group group = data.groups().stream().filter(g -> g.id == id).findFirst().orElse(null);
        if (group == null) return ChatServer.response(404, "no such group", null);
        Map<Long, JSONObject> byMember = new LinkedHashMap<>();
        int lines = 0, texts = 0, images = 0;
        Map<String, Integer> days = new java.util.TreeMap<>();
        for (MessageState.Message message : messages.groupMessages(id)) {
            boolean text = message.mimeType.startsWith("text/"), image = message.mimeType.startsWith("image/");
            lines++;
            if (text) texts++;
            if (image) images++;
            JSONObject member = byMember.computeIfAbsent(message.originator, o -> new JSONObject());
            member.put("subId", message.originator).put("lineCount", member.optInt("lineCount") + 1)
                    .put("textCount", member.optInt("textCount") + (text ? 1 : 0)).put("imageCount", member.optInt("imageCount") + (image ? 1 : 0));
            // The member's latest line stands as the quote the stats show.
            if (text) member.put("randomQuote", new String(message.data, java.nio.charset.StandardCharsets.UTF_8))
                    .put("message", new String(message.data, java.nio.charset.StandardCharsets.UTF_8));
            // Lines per day (UTC), from the message's time in microseconds.
            days.merge(java.time.LocalDate.ofEpochDay(message.timestamp / 86_400_000_000L).toString(), 1, Integer::sum);
        }
        JSONArray trends = new JSONArray();
        for (Map.Entry<String, Integer> day : days.entrySet()) trends.put(new JSONObject().put("date", day.getKey()).put("lineCount", day.getValue()));
        List<JSONObject> top = new ArrayList<>(byMember.values());
        top.sort(Comparator.comparingInt((JSONObject member) -> member.optInt("lineCount")).reversed());
        return ChatServer.response(200, null, new JSONObject()
                .put("details", new JSONObject().put("id", id).put("name", group.name).put("memberCount", data.members(id).size())
                        .put("lineCount", lines).put("textCount", texts).put("imageCount", images))
                .put("top25", new JSONArray(top.subList(0, Math.min(25, top.size()))))
                .put("trends", trends));
    }

    /**
     * Body {idList, entities}: a 207 map of each group to the asked sections: base (name, members, owner, the avatar its staff uploaded),
     * extended and messageConfig (as its staff last saved them), audioConfig (a stage enabled while the group has one) and audioCounts (its occupied slots, its listeners).
     */
    private synchronized JSONObject groupProfiles(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        if (!body.has("idList")) {
            // The single-group form: one group by id, or by name (sent lowercased), answered with its profile.
            String name = body.optString("name", null);
            long id = body.optLong("id", -1);
            DataState.Group group = data.groups().stream()
                    .filter(g -> name != null ? g.name.toLowerCase(Locale.ROOT).equals(name) : g.id == id).findFirst().orElse(null);
            return group == null ? ChatServer.response(404, "no such group", null) : ChatServer.response(200, null, server.core.groupJson(group));
        }
        String entities = String.valueOf(body.optJSONArray("entities"));
        JSONArray ids = body.getJSONArray("idList");
        JSONObject answers = new JSONObject();
        for (int i = 0; i < ids.length(); i++) {
            long id = ids.getLong(i);
            DataState.Group group = data.groups().stream().filter(g -> g.id == id).findFirst().orElse(null);
            if (group == null) {
                answers.put(String.valueOf(id), ChatServer.response(404, "no such group", null));
                continue;
            }
            Map<Long, Integer> members = data.members(id);
            List<StageState.Slot> slots = stage.slots(id);
            JSONObject sections = new JSONObject();
            if (entities.contains("\"base\"")) {
                long owner = members.entrySet().stream().filter(m -> m.getValue() == 0x20).map(Map.Entry::getKey).findFirst().orElse(-1L);
                sections.put("base", new JSONObject().put("id", id).put("hash", group.hash()).put("name", group.name)
                        .put("description", server.core.description(id)).put("members", members.size()).put("owner", new JSONObject().put("id", owner).put("hash", chat.hashOf(owner)))
                        .putOpt("iconHash", group.icon).putOpt("iconInfo", group.iconInfo()));
            }
            if (entities.contains("\"extended\"")) sections.putOpt("extended", server.core.extended(id));
            if (entities.contains("\"messageConfig\"")) sections.putOpt("messageConfig", server.core.messageConfig(id));
            if (entities.contains("\"audioConfig\"")) {
                JSONObject set = audioConfigs.get(id);
                sections.put("audioConfig", set != null ? set : new JSONObject().put("id", id).put("enabled", !slots.isEmpty()).put("minRepLevel", 0));
            }
            if (entities.contains("\"audioCounts\"")) {
                sections.put("audioCounts", new JSONObject().put("id", id).put("consumerCount", stage.listeners(id))
                        .put("broadcasterCount", slots.stream().filter(slot -> slot.occupierId != null).count()));
            }
            answers.put(String.valueOf(id), ChatServer.response(200, null, sections));
        }
        return ChatServer.response(207, null, answers);
    }

    /** Each group's audio config as its staff last set it (`group audio update`), which `group profile` answers. */
    private final Map<Long, JSONObject> audioConfigs = new HashMap<>();

    /** Body {id, enabled, minRepLevel, stageId}: the group's staff set its audio stage (pushed to its members as `group audio update`); 401 unsigned, 404 no group, 403 not staff. */
    private synchronized JSONObject audioUpdate(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        long id = body.getLong("id");
        if (data.members(id).isEmpty()) return ChatServer.response(404, "no such group", null);
        Integer mine = data.capabilities(id, me.id);
        if (mine == null || (mine & StageState.STAFF) == 0) return ChatServer.response(403, "not the group's staff", null);
        JSONObject config = new JSONObject().put("id", id).put("enabled", body.optBoolean("enabled"))
                .put("minRepLevel", body.optInt("minRepLevel")).put("stageId", body.isNull("stageId") ? JSONObject.NULL : body.get("stageId"));
        audioConfigs.put(id, config);
        // The group's signed-in members hear of it: their stage follows the config (its theme).
        for (ChatServer.Session member : server.sessions()) {
            ChatState.Account account = chat.signedInAccount(member);
            if (account != null && data.members(id).containsKey(account.id)) member.push("group audio update", new JSONObject().put("body", config));
        }
        return ChatServer.response(200, null, config);
    }

    /** A group's audio config as its staff last set it, null for none. */
    public synchronized JSONObject audioConfig(long groupId) {
        return audioConfigs.get(groupId);
    }

    // group roles

    private List<Long> holders(long groupId, int roleId) {
        return roleHolders.computeIfAbsent(groupId, g -> new LinkedHashMap<>()).computeIfAbsent(roleId, r -> new ArrayList<>());
    }

    private synchronized JSONObject roleSummary(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        long groupId = body.getLong("groupId");
        Map<Integer, Integer> seats = groupRoles.get(groupId);
        if (seats == null) return ChatServer.response(404, "no roles in that group", null);
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Integer> role : seats.entrySet()) {
            list.put(new JSONObject().put("roleId", role.getKey()).put("maxSeats", role.getValue())
                    .put("subscriberIdList", new JSONArray(holders(groupId, role.getKey()))));
        }
        return ChatServer.response(200, null, list);
    }

    /** Each asked role's profile with its etag, or 304 where `If-None-Match` (in idList order) names that etag. */
    private synchronized JSONObject roleProfiles(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        JSONArray ids = body.getJSONArray("idList");
        String[] held = headers.optString("If-None-Match").split(",", -1);
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject role = roles.get(ids.getInt(i));
            if (role == null) {
                list.put(ChatServer.response(404, "no such role", null));
                continue;
            }
            String etag = Integer.toHexString(role.toString().hashCode());
            boolean unchanged = i < held.length && etag.equals(held[i]);
            JSONObject answer = ChatServer.response(unchanged ? 304 : 200, null, unchanged ? null : role);
            answer.getJSONObject("headers").put("eTag", etag);
            list.put(answer);
        }
        JSONObject answer = ChatServer.response(207, null, list);
        answer.getJSONObject("headers").put("Cache-Control", "max-age=3600");
        return answer;
    }

    private synchronized JSONObject roleHolderList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        long groupId = body.getLong("groupId");
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, List<Long>> role : roleHolders.getOrDefault(groupId, Map.of()).entrySet()) {
            for (long holder : role.getValue()) {
                list.put(new JSONObject().put("roleId", role.getKey()).put("subscriberId", holder).put("subscriberHash", chat.hashOf(holder)));
            }
        }
        return ChatServer.response(200, null, list);
    }

    private synchronized JSONObject subscriberRoles(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        long subscriberId = body.getLong("subscriberId");
        Map<Integer, JSONArray> groupsByRole = new LinkedHashMap<>();
        for (Map.Entry<Long, Map<Integer, List<Long>>> group : roleHolders.entrySet()) {
            for (Map.Entry<Integer, List<Long>> role : group.getValue().entrySet()) {
                if (role.getValue().contains(subscriberId)) groupsByRole.computeIfAbsent(role.getKey(), r -> new JSONArray()).put(group.getKey());
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, JSONArray> role : groupsByRole.entrySet()) {
            list.put(new JSONObject().put("roleId", role.getKey()).put("groupIdList", role.getValue()));
        }
        return ChatServer.response(200, null, list);
    }

    /**
     * Body {groupId, roleId, subscriberId, replaceSubscriberId}: the group's staff assign a member a role with a free
     * seat (or replaceSubscriberId in place of the holder subscriberId) and unassign any holder; a holder may give up his own. Pushed to the members.
     */
    private synchronized JSONObject assignRole(ChatServer.Session session, JSONObject body, boolean assign) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        long groupId = body.getLong("groupId"), subscriberId = body.getLong("subscriberId");
        int roleId = body.getInt("roleId");
        Integer seats = groupRoles.getOrDefault(groupId, Map.of()).get(roleId);
        if (seats == null) return ChatServer.response(404, "no such role in the group", null);
        Integer mine = data.capabilities(groupId, me.id);
        boolean staff = mine != null && (mine & StageState.STAFF) != 0;
        List<Long> holders = holders(groupId, roleId);
        if (!staff && !(!assign && me.id == subscriberId)) return ChatServer.response(403, "not the group's staff", null);
        if (assign) {
            // With replaceSubscriberId, that subscriber takes the seat of subscriberId.
            Long newcomer = body.has("replaceSubscriberId") ? body.getLong("replaceSubscriberId") : null;
            long receiver = newcomer != null ? newcomer : subscriberId;
            if (data.capabilities(groupId, receiver) == null) return ChatServer.response(404, "not a member", null);
            if (holders.contains(receiver)) return ChatServer.response(409, "already holds the role", null);
            if (newcomer != null && !holders.contains(subscriberId)) return ChatServer.response(404, "no such holder", null);
            if (newcomer == null && holders.size() >= seats) return ChatServer.response(409, "no free seat", null);
            if (newcomer != null) {
                holders.remove(subscriberId);
                pushRole(groupId, roleId, subscriberId, false);
            }
            holders.add(receiver);
            pushRole(groupId, roleId, receiver, true);
            return ChatServer.response(200, null, null);
        } else if (!holders.remove(subscriberId)) {
            return ChatServer.response(404, "does not hold the role", null);
        }
        pushRole(groupId, roleId, subscriberId, assign);
        return ChatServer.response(200, null, null);
    }

    private void pushRole(long groupId, int roleId, long subscriberId, boolean assigned) throws JSONException {
        JSONObject push = new JSONObject().put("body", new JSONObject().put("id", groupId)
                .put("additionalInfo", new JSONObject().put("roleId", roleId).put("subscriberId", subscriberId)));
        pushToMembers(groupId, assigned ? "group role subscriber assign" : "group role subscriber unassign", push);
    }

    /** Pushes the event to the group's signed-in members. */
    private void pushToMembers(long groupId, String command, JSONObject push) throws JSONException {
        Map<Long, Integer> members = data.members(groupId);
        for (ChatServer.Session other : server.sessions()) {
            ChatState.Account account = chat.signedInAccount(other);
            if (account != null && members.containsKey(account.id)) other.push(command, push);
        }
    }

    // tipping leaderboards

    private static final int SENDER = 0, RECEIVER = 1, GROUP = 2, CHARM = 3, CREDITS = 4, AT = 5;

    /** The tips in the period ("day", "week", "month", "alltime") and group (null: any). */
    private List<long[]> tips(String period, Long groupId) {
        Duration window = switch (period) {
            case "day" -> Duration.ofDays(1);
            case "week" -> Duration.ofDays(7);
            case "month" -> Duration.ofDays(30);
            case "alltime" -> null;
            default -> throw new IllegalArgumentException("no such period " + period);
        };
        long since = window == null ? Long.MIN_VALUE : Instant.now().minus(window).toEpochMilli();
        List<long[]> tips = new ArrayList<>();
        for (long[] tip : tipLedger) if (tip[AT] >= since && (groupId == null || tip[GROUP] == groupId)) tips.add(tip);
        return tips;
    }

    /** Credits per key (the tip's field), largest first. */
    private static List<Map.Entry<Long, Long>> ranking(List<long[]> tips, int key) {
        Map<Long, Long> totals = new LinkedHashMap<>();
        for (long[] tip : tips) totals.merge(tip[key], tip[CREDITS], Long::sum);
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(totals.entrySet());
        ranked.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        return ranked;
    }

    private JSONArray idHashes(List<Map.Entry<Long, Long>> ranked, boolean groups) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, Long> entry : ranked) list.put(idHash(entry.getKey(), groups));
        return list;
    }

    private JSONObject idHash(long id, boolean group) throws JSONException {
        return new JSONObject().put("id", id).put("hash", group ? data.groups().stream().filter(g -> g.id == id)
                .map(DataState.Group::hash).findFirst().orElse("") : chat.hashOf(id));
    }

    private synchronized JSONObject leaderboardGroupSummary(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        long id = body.getLong("id");
        if (data.groups().stream().noneMatch(g -> g.id == id)) return ChatServer.response(404, "no such group", null);
        List<long[]> tips = tips(body.getString("period"), id);
        long total = 0;
        for (long[] tip : tips) total += tip[CREDITS];
        JSONArray charms = new JSONArray();
        for (Map.Entry<Long, Long> charm : ranking(tips, CHARM)) charms.put(charm.getKey());
        return ChatServer.response(200, null, new JSONObject().put("totalSpend", total)
                .put("topSpenders", idHashes(ranking(tips, SENDER), false)).put("topGifters", idHashes(ranking(tips, RECEIVER), false))
                .put("topCharms", charms));
    }

    private synchronized JSONObject leaderboardGlobalSummary(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        List<long[]> tips = tips(body.optString("period", "day"), null);
        return ChatServer.response(200, null, new JSONObject().put("topSpenders", idHashes(ranking(tips, SENDER), false))
                .put("topGifters", idHashes(ranking(tips, RECEIVER), false)).put("topGroups", idHashes(ranking(tips, GROUP), true)));
    }

    /**
     * Body {type: subscriber, group or charm, period, tipDirection: sent or received, groupId}: the ranked entries,
     * and the signed-in subscriber's (or, for groups, the asked group's) own entry as "current".
     */
    private synchronized JSONObject leaderboard(ChatServer.Session session, JSONObject body, Long groupId) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        String type = body.getString("type");
        if (groupId != null && data.groups().stream().noneMatch(g -> g.id == groupId)) return ChatServer.response(404, "no such group", null);
        List<long[]> tips = tips(body.getString("period"), "group".equals(type) ? null : groupId);
        int key = switch (type) {
            case "subscriber" -> "received".equals(body.optString("tipDirection")) ? RECEIVER : SENDER;
            case "group" -> GROUP;
            case "charm" -> CHARM;
            default -> -1;
        };
        if (key < 0) return ChatServer.response(400, "no such leaderboard type", null);
        String field = key == GROUP ? "group" : "subscriber";
        Long currentId = key != GROUP ? (Long) me.id : body.has("groupId") ? (Long) body.getLong("groupId") : null;
        JSONArray board = new JSONArray();
        JSONObject current = null;
        List<Map.Entry<Long, Long>> ranked = ranking(tips, key);
        for (int i = 0; i < ranked.size(); i++) {
            Map.Entry<Long, Long> entry = ranked.get(i);
            JSONObject row = new JSONObject().put("rank", i + 1).put("credits", entry.getValue());
            if (key == CHARM) row.put("charmId", entry.getKey()); else row.put(field, idHash(entry.getKey(), key == GROUP));
            board.put(row);
            if (currentId != null && entry.getKey().equals(currentId)) current = row;
        }
        return ChatServer.response(200, null, new JSONObject().put("leaderboard", board).putOpt("current", key == CHARM ? null : current));
    }

    // raised hands

    private synchronized JSONObject handsList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        long group = body.getLong("id");
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, Instant> hand : hands(group).entrySet()) {
            list.put(new JSONObject().put("subscriberId", hand.getKey())
                    .put("hash", Long.toHexString(group * 31 + hand.getKey())).put("expiresAt", hand.getValue().toString()));
        }
        return ChatServer.response(200, null, list);
    }

    private synchronized JSONObject handsAdd(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        Instant expires = Instant.now().plus(HAND_RAISED_FOR);
        hands(body.getLong("id")).put(me.id, expires);
        pushHands("group audio request add", body.getLong("id"), new JSONObject().put("subscriberId", me.id).put("expiresAt", expires.toString()));
        return ChatServer.response(200, null, new JSONObject().put("expiresAt", expires.toString()));
    }

    private synchronized JSONObject handsDelete(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        if (hands(body.getLong("id")).remove(me.id) == null) return ChatServer.response(404, "no raised hand", null);
        pushHands("group audio request delete", body.getLong("id"), new JSONObject().put("subscriberId", me.id));
        return ChatServer.response(200, null, null);
    }

    private synchronized JSONObject handsClear(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        if (chat.signedInAccount(session) == null) return ChatServer.response(401, "not signed in", null);
        hands(body.getLong("id")).clear();
        pushHands("group audio request clear", body.getLong("id"), new JSONObject());
        return ChatServer.response(200, null, null);
    }

    /** A raised hand's change (`group audio request add/delete/clear`), pushed to the group's members. */
    private void pushHands(String command, long groupId, JSONObject event) throws JSONException {
        pushToMembers(groupId, command, new JSONObject().put("body", event.put("groupId", groupId)));
    }

    /** The group's raised hands still in force; lapsed ones are dropped. */
    private Map<Long, Instant> hands(long group) {
        Map<Long, Instant> hands = raisedHands.computeIfAbsent(group, g -> new LinkedHashMap<>());
        hands.values().removeIf(expires -> !expires.isAfter(Instant.now()));
        return hands;
    }

    /** The subscribers whose hands are raised on the group's stage, in the order they were raised. */
    public synchronized List<Long> raisedHands(long group) {
        return new ArrayList<>(hands(group).keySet());
    }

    /** Adds a news feed notification for one subscriber, or for everyone when to is null; returns its id. */
    public synchronized long addNotification(Long to, String title, String body, String link) throws JSONException {
        long id = notifications.size() + 1;
        Instant now = Instant.now();
        notifications.put(id, new JSONObject().put("id", id).put("notificationId", 500 + id).put("to", to == null ? JSONObject.NULL : to)
                .put("presentationType", "standardsmall").put("createdAt", now.toString()).put("expiresAt", now.plus(Duration.ofDays(30)).toString())
                .put("feed", new JSONObject().put("title", title).put("body", body).putOpt("link", link)));
        return id;
    }

    /** Gives a notification a popup (title, body, image address, priority), as the server sends one with it. */
    public synchronized void addPopup(long id, String title, String body, String imageUrl, int priority) throws JSONException {
        notifications.get(id).put("popup", new JSONObject().put("title", title).put("body", body).put("imageUrl", imageUrl).put("priority", priority));
    }

    /** Gives a notification's popup a link and its button's text. */
    public synchronized void linkPopup(long id, String link, String linkText) throws JSONException {
        notifications.get(id).getJSONObject("popup").put("link", link).put("linkText", linkText);
    }

    /** The notifications of the scope that the signed-in subscriber sees. */
    private List<JSONObject> visibleNotifications(ChatState.Account me, String scope) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : notifications.values()) {
            boolean global = n.isNull("to");
            if (global == scope.equals("global") && (global || n.getLong("to") == me.id)
                    && !hiddenNotifications.getOrDefault(me.id, Set.of()).contains(n.getLong("id"))) list.add(n);
        }
        return list;
    }

    private synchronized JSONObject notificationList(ChatServer.Session session, JSONObject body, String scope) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        List<JSONObject> visible = visibleNotifications(me, scope);
        int from = Math.min(body.optInt("offset"), visible.size());
        JSONArray list = new JSONArray();
        for (JSONObject n : visible.subList(from, Math.min(from + body.optInt("limit", 50), visible.size()))) {
            list.put(new JSONObject().put("id", n.getLong("id")).put("additionalInfo", new JSONObject().put("eTag", Integer.toHexString(n.toString().hashCode()))));
        }
        return ChatServer.response(200, null, list);
    }

    private synchronized JSONObject notificationsById(ChatServer.Session session, JSONObject body, String scope) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        List<JSONObject> visible = visibleNotifications(me, scope);
        JSONArray ids = body.getJSONArray("idList");
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject n = notifications.get(ids.getLong(i));
            if (n == null || !visible.contains(n)) continue;
            JSONObject answer = ChatServer.response(200, null, n);
            answer.getJSONObject("headers").put("eTag", Integer.toHexString(n.toString().hashCode()));
            list.put(answer);
        }
        return ChatServer.response(207, null, list);
    }

    /** Hides the given notifications (all of the scope when ids is null) from the signed-in subscriber. */
    private synchronized JSONObject hideNotifications(ChatServer.Session session, JSONArray ids, String scope) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        Set<Long> hidden = hiddenNotifications.computeIfAbsent(me.id, k -> new HashSet<>());
        Set<Long> chosen = new HashSet<>();
        for (int i = 0; ids != null && i < ids.length(); i++) chosen.add(ids.getLong(i));
        for (JSONObject n : visibleNotifications(me, scope)) {
            if (ids == null || chosen.contains(n.getLong("id"))) hidden.add(n.getLong("id"));
        }
        return ChatServer.response(200, null, null);
    }

    private boolean exists(long subscriberId) {
        return chat.account(subscriberId) != null;
    }

    private Charm charmById(int id) {
        for (Charm charm : charms) if (charm.id == id) return charm;
        return null;
    }

    private static int most(Map<Integer, Integer> counts) {
        int best = 0, bestCount = 0;
        for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
            if (count.getValue() > bestCount) {
                best = count.getKey();
                bestCount = count.getValue();
            }
        }
        return best;
    }
}
