/*
 * Part of the chat-server stand-in (see ChatServer): the base services' requests over their own
 * state: charms (`charm subscriber ...`), reporting (`report reason list`, `report add`), the spam
 * filter's message setting and whitelist (`message setting`, `message setting update`,
 * `subscriber whitelist add`), the stage venues (`stage list`) and a group stage's raised hands
 * (`group audio request ...`), group categories (`group category list`) and the credit store (`store product
 * credit list`, `store android transaction`: a purchase counts as paid only once a test marks its token paid, as the
 * billing stand-in answers unpaid).
 */
package chatserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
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
    /** The spam filter tier a user gets who asks for the default. */
    static final int DEFAULT_TIER = 2;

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
    private final Map<Long, JSONObject> messageSettings = new HashMap<>();
    private final Map<Long, Set<Long>> whitelists = new HashMap<>();
    /** language id -> the stage venues' descriptors in that language */
    private final Map<Integer, List<JSONObject>> venues = new HashMap<>();
    /** group id -> subscriber id -> when the raised hand lapses, in raising order */
    private final Map<Long, Map<Long, Instant>> raisedHands = new HashMap<>();
    /** language id -> the group categories in that language, in their order */
    private final Map<Integer, JSONArray> groupCategories = new HashMap<>();
    /** How long the client may keep the category list (Cache-Control max-age, seconds). */
    private long categoryMaxAge = 3600;
    /** language id -> the credit bundles on sale in that language */
    private final Map<Integer, JSONArray> creditBundles = new HashMap<>();
    private final Set<String> paidTokens = new HashSet<>();
    private final Set<String> redeemedTokens = new HashSet<>();
    private final Map<Long, Long> credits = new HashMap<>();

    ServicesState(ChatState chat) {
        this.chat = chat;
    }

    void install(ChatServer server) {
        server.on("charm subscriber statistics", this::charmStatistics);
        server.on("charm subscriber summary list", this::charmSummaryList);
        server.on("charm subscriber active list", (s, h, b) -> charmList(b, true));
        server.on("charm subscriber expired list", (s, h, b) -> charmList(b, false));
        server.on("charm subscriber delete", this::charmDelete);
        server.on("charm subscriber set selected", this::charmSetSelected);
        server.on("report reason list", this::reportReasonList);
        server.on("report add", this::reportAdd);
        server.on("message setting", this::messageSetting);
        server.on("message setting update", this::messageSettingUpdate);
        server.on("subscriber whitelist add", this::whitelistAdd);
        server.on("group audio request list", this::handsList);
        server.on("group audio request add", this::handsAdd);
        server.on("group audio request delete", this::handsDelete);
        server.on("group audio request clear", this::handsClear);
        server.on("stage list", this::stageList);
        server.on("group category list", this::groupCategoryList);
        server.on("store product credit list", this::creditBundleList);
        server.on("store android transaction", this::androidTransaction);
    }

    /** Adds a group category to the list in the given language; the list keeps the order they are added in. */
    public synchronized void addGroupCategory(int languageId, int id, String name, String pageName, long recipeId) {
        try {
            groupCategories.computeIfAbsent(languageId, l -> new JSONArray()).put(new JSONObject().put("id", id).put("name", name)
                    .put("pageName", pageName).put("recipeId", recipeId).put("imageUrl", "http://127.0.0.1/" + pageName + ".png")
                    .put("description", name + " groups"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void setCategoryMaxAge(long seconds) {
        categoryMaxAge = seconds;
    }

    /** Puts a credit bundle on sale: its store code (the Play product id) and the credits it gives. */
    public synchronized void addCreditBundle(int languageId, int productId, String code, long credits) {
        try {
            creditBundles.computeIfAbsent(languageId, l -> new JSONArray()).put(new JSONObject().put("productId", productId)
                    .put("code", code).put("credits", credits).put("name", credits + " credits")
                    .put("description", "A bundle of " + credits + " credits").put("imageUrl", "http://127.0.0.1/" + code + ".png"));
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

    public synchronized Set<Long> whitelistOf(long subscriberId) {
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

    /** Body {"spamFilter": {"enabled", "tier"}}; tier 0 asks for the default tier, ADMIN (2). */
    private synchronized JSONObject messageSettingUpdate(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        JSONObject filter = body.getJSONObject("spamFilter");
        int tier = filter.optInt("tier", DEFAULT_TIER);
        if (tier < 0 || tier > 3) return ChatServer.response(400, "no such tier", null);
        messageSettings.put(me.id, new JSONObject().put("spamFilter",
                new JSONObject().put("enabled", filter.getBoolean("enabled")).put("tier", tier == 0 ? DEFAULT_TIER : tier)));
        return ChatServer.response(200, null, null);
    }

    private synchronized JSONObject whitelistAdd(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        long id = body.getLong("id");
        if (!exists(id)) return ChatServer.response(404, "no such subscriber", null);
        whitelists.computeIfAbsent(me.id, k -> new HashSet<>()).add(id);
        return ChatServer.response(200, null, null);
    }

    // stage venues

    private synchronized JSONObject stageList(ChatServer.Session session, JSONObject headers, JSONObject body) {
        List<JSONObject> list = venues.get(body.optInt("languageId"));
        return list == null ? ChatServer.response(404, "no venues in that language", null) : ChatServer.response(200, null, new JSONArray(list));
    }

    // group categories

    private synchronized JSONObject groupCategoryList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        JSONArray list = groupCategories.get(body.optInt("languageId"));
        if (list == null) return ChatServer.response(404, "no categories in that language", null);
        JSONObject answer = ChatServer.response(200, null, list);
        answer.getJSONObject("headers").put("Cache-Control", "max-age=" + categoryMaxAge);
        return answer;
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
        return ChatServer.response(200, null, new JSONObject().put("credits", balance));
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
        return ChatServer.response(200, null, new JSONObject().put("expiresAt", expires.toString()));
    }

    private synchronized JSONObject handsDelete(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account me = chat.signedInAccount(session);
        if (me == null) return ChatServer.response(401, "not signed in", null);
        if (hands(body.getLong("id")).remove(me.id) == null) return ChatServer.response(404, "no raised hand", null);
        return ChatServer.response(200, null, null);
    }

    private synchronized JSONObject handsClear(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        if (chat.signedInAccount(session) == null) return ChatServer.response(401, "not signed in", null);
        hands(body.getLong("id")).clear();
        return ChatServer.response(200, null, null);
    }

    /** The group's raised hands still in force; lapsed ones are dropped. */
    private Map<Long, Instant> hands(long group) {
        Map<Long, Instant> hands = raisedHands.computeIfAbsent(group, g -> new LinkedHashMap<>());
        hands.values().removeIf(expires -> !expires.isAfter(Instant.now()));
        return hands;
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
