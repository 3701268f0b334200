/*
 * Part of the chat-server stand-in (see ChatServer): the base data's requests over their own state:
 * subscriber profiles (`subscriber profile`, from the accounts, with the charms they show, the avatar uploaded (its path under the avatar endpoint in each size) and the extended section that `subscriber profile update` keeps when asked), groups and their members
 * (`subscriber group list`, `group member add` pushed to the joiner, `group member privileged list`, `group member`,
 * `group member regular list`, `group member search`),
 * charm profiles (`defineCharm`; `charm list`, the charms offered for tipping (`starCharm`; `charm starred list`), etags and max-age in the headers, 304/404 per charm), group categories (`addGroupCategory`; `group category list`, max-age an hour), the URL blacklist (`blacklistUrl`; `metadata url blacklist`), contacts (`addContact`; `subscriber contact list`, `subscriber contact add` pushed), group events (`group event`, `group event list` by start time), the achievements each subscriber holds
 * (`achievement subscriber list`; the unlocked ones as her cabinet, `achievement subscriber profile list`) and each group holds (`awardGroup`; `achievement group list`,
 * `achievement group profile list`), their profiles (`achievement`, with an image at `wallpapers.imageUrl`) and categories (`addAchievementCategory`; `achievement category list`), the charms tipped on a message or stage (`tip summary`) and each
 * account's settings (`subscriber settings`, `subscriber settings update`, whose presence state ChatState pushes; an attribute never set is 404)
 * and chat push settings (`push setting`, `push setting update`; 404 until sent), and blocked subscribers
 * (`block`; `subscriber block list`, and `subscriber block add` pushed to the blocker's clients). Group events are created and
 * changed by the group's staff (`group event create`, `group event update`, each pushed to the group's members; 403 for others)
 * (an event's image and a group's avatar, uploaded to MessageState's endpoint, are set here and pushed the same way: `group event update`,
 * `group update`) and subscribers add them to their own list (`subscriber group event add`/`delete`, pushed to the account; `subscriber group event list`). A request from a device that is not
 * signed in is answered 401 (but `subscriber profile` and `group event`, which a page shows to anyone, and the lists of charms, categories and the URL blacklist); an id the server does not hold is answered 404 in its slot.
 */
package chatserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DataState {

    /** A group: its name and each member's capability value. */
    public static final class Group {
        public final long id;
        public final String name;
        final Map<Long, Integer> members = new LinkedHashMap<>();
        int revision;
        String password;
        /** The path of the avatar its staff uploaded under the avatar endpoint (null: none). */
        String icon;

        Group(long id, String name) {
            this.id = id;
            this.name = name;
        }

        String hash() {
            return id + "." + revision;
        }

        /** The avatar's path in each size, as the client's ContactableAvatar reads it (null: none). */
        JSONObject iconInfo() throws JSONException {
            return icon == null ? null : new JSONObject().put("availableSizes", new JSONObject()
                    .put("small", icon).put("medium", icon).put("large", icon).put("xlarge", icon));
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
        String shortDescription;
        String longDescription;
        /** The URL of the image its staff uploaded (null: none). */
        String image;
        /** The account that hosts it (null: none). */
        Long hostedBy;
        boolean removed;
        int revision;

        public String title() {
            return title;
        }

        public boolean removed() {
            return removed;
        }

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

    /** An achievement a subscriber holds, with its progress. */
    public static final class Award {
        final long achievementId;
        final Long parentId;
        final long categoryId;
        final int steps;
        final int total;
        final Instant awardedAt;

        Award(long achievementId, Long parentId, long categoryId, int steps, int total, Instant awardedAt) {
            this.achievementId = achievementId;
            this.parentId = parentId;
            this.categoryId = categoryId;
            this.steps = steps;
            this.total = total;
            this.awardedAt = awardedAt;
        }
    }

    private final ChatState chat;
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<Long, Event> events = new LinkedHashMap<>();
    /** account id -> the ids of the events on its own list */
    private final Map<Long, Set<Long>> attending = new LinkedHashMap<>();
    private final Map<Long, Map<Long, Award>> awards = new LinkedHashMap<>();
    /** group id -> the achievements the group holds */
    private final Map<Long, Map<Long, Award>> groupAwards = new LinkedHashMap<>();
    /** achievement id -> its profile, as the client's Achievement reads it */
    private final Map<Long, JSONObject> achievementProfiles = new LinkedHashMap<>();
    /** language id -> its achievement categories, as the client's AchievementCategory reads them */
    private final Map<Integer, JSONArray> achievementCategories = new LinkedHashMap<>();
    /** "groupId/contextType/contextId" -> charm id -> {quantity, credits}; and each context's version */
    private final Map<String, Map<Integer, long[]>> tips = new LinkedHashMap<>();
    private final Map<String, Integer> tipVersions = new LinkedHashMap<>();
    /** account id -> attribute -> its value, as the client sends it ({attribute: {attribute: value}}) */
    private final Map<Long, JSONObject> settings = new LinkedHashMap<>();
    private final Map<Long, JSONObject> pushSettings = new LinkedHashMap<>();
    /** account id -> the push tokens its devices registered (where the server would push to) */
    private final Map<Long, Set<String>> pushTokens = new LinkedHashMap<>();
    /** language id -> its group categories, in their order */
    private final Map<Integer, JSONArray> categories = new LinkedHashMap<>();
    /** charm id -> its profile; each definition moves its version (and so its etag) on */
    private final Map<Integer, JSONObject> charmProfiles = new LinkedHashMap<>();
    /** The charms offered for tipping (`charm starred list`), in the order they were starred. */
    private final List<Integer> starredCharms = new ArrayList<>();
    private int charmVersion;
    /** the URL blacklist's patterns, by id */
    private final Map<Integer, String> blacklist = new LinkedHashMap<>();
    /** account id -> its contacts' ids */
    private final Map<Long, Set<Long>> contacts = new LinkedHashMap<>();
    /** account id -> the ids it blocks */
    private final Map<Long, Set<Long>> blocks = new LinkedHashMap<>();
    private ChatServer server;

    DataState(ChatState chat) {
        this.chat = chat;
    }

    void install(ChatServer server) {
        this.server = server;
        server.on("subscriber block list", this::blockList);
        server.on("subscriber profile", this::profiles);
        server.on("subscriber group list", this::groupList);
        server.on("group member add", this::memberAdd);
        server.on("group member privileged list", this::privilegedList);
        server.on("group member", this::member);
        server.on("group member regular list", this::regularList);
        server.on("group member search", this::memberSearch);
        server.on("subscriber contact list", this::contactList);
        server.on("metadata url blacklist", (session, headers, body) -> urlBlacklist());
        server.on("charm list", this::charmList);
        server.on("charm starred list", this::starredCharmList);
        server.on("group category list", (session, headers, body) -> groupCategories(body.getInt("languageId")));
        server.on("group event", this::groupEvents);
        server.on("group event list", this::groupEventList);
        server.on("group event create", this::groupEventCreate);
        server.on("group event update", this::groupEventUpdate);
        server.on("subscriber group event add", this::myEventAdd);
        server.on("subscriber group event delete", this::myEventDelete);
        server.on("subscriber group event list", this::myEventList);
        server.on("achievement subscriber list", (session, headers, body) -> achievementList(session, body, false));
        server.on("achievement subscriber profile list", (session, headers, body) -> achievementCabinet(session, body, false));
        server.on("achievement group list", (session, headers, body) -> achievementList(session, body, true));
        server.on("achievement group profile list", (session, headers, body) -> achievementCabinet(session, body, true));
        server.on("achievement", this::achievements);
        server.on("achievement category list", (session, headers, body) -> achievementCategories(body.getInt("languageId")));
        server.on("tip summary", this::tipSummary);
        server.on("subscriber settings", this::settings);
        server.on("subscriber settings update", this::settingsUpdate);
        server.on("push setting", this::pushSetting);
        server.on("push setting update", this::pushSettingUpdate);
        server.on("push token add", this::pushTokenAdd);
    }

    /** Creates a group whose owner joins it with full capabilities. */
    public synchronized Group createGroup(String name, long ownerId) {
        Group group = new Group(groups.size() + 1, name);
        group.members.put(ownerId, 0x20);
        groups.put(group.id, group);
        return group;
    }

    public synchronized void join(long groupId, long subscriberId, int capabilities) {
        Group group = groups.get(groupId);
        group.members.put(subscriberId, capabilities);
        group.revision++;
    }

    public synchronized List<Group> groups() {
        return new ArrayList<>(groups.values());
    }

    public synchronized Map<Long, Integer> members(long groupId) {
        Group group = groups.get(groupId);
        return group == null ? Map.of() : new LinkedHashMap<>(group.members);
    }

    /** From now on `group member add` asks for this password. */
    public synchronized void lock(long groupId, String password) {
        groups.get(groupId).password = password;
    }

    /** `group member add`: the signed-in account joins as a plain member; 404 no such group, 403 banned (subCode 107) or a wrong password (subCode 1). */
    private synchronized JSONObject memberAdd(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        Group group = groups.get(body.getLong("groupId"));
        if (group == null) return ChatServer.response(404, "no such group", null);
        Integer held = group.members.get(account.id);
        if (held != null && (held & 4) != 0) {
            JSONObject banned = ChatServer.response(403, "banned", null);
            banned.getJSONObject("headers").put("subCode", 107);
            return banned;
        }
        if (group.password != null && !group.password.equals(body.optString("password", null))) {
            JSONObject refused = ChatServer.response(403, "incorrect password", null);
            refused.getJSONObject("headers").put("subCode", 1);
            return refused;
        }
        if (held == null) {
            join(group.id, account.id, 0);
            pushTo(account.id, "group member add", new JSONObject().put("subscriberId", account.id).put("groupId", group.id).put("capabilities", 0));
        }
        return ChatServer.response(200, null, null);
    }

    /** `group member privileged list` (group under "id"): the members holding any capability; 404 no group, 403 not a member. */
    private synchronized JSONObject privilegedList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        JSONObject refused = memberCheck(session, body.getLong("id"));
        if (refused != null) return refused;
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, Integer> member : groups.get(body.getLong("id")).members.entrySet()) {
            if (member.getValue() != 0) list.put(new JSONObject().put("id", member.getKey()).put("capabilities", member.getValue()).put("hash", chat.hashOf(member.getKey())));
        }
        return ChatServer.response(200, null, list);
    }

    /** `group member`: one member's capabilities; 404 no group or not a member, 403 the asker is not a member. */
    private synchronized JSONObject member(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        JSONObject refused = memberCheck(session, body.getLong("groupId"));
        if (refused != null) return refused;
        Integer capabilities = capabilities(body.getLong("groupId"), body.getLong("subscriberId"));
        return capabilities == null ? ChatServer.response(404, "not a member", null)
                : ChatServer.response(200, null, new JSONObject().put("id", body.getLong("subscriberId")).put("capabilities", capabilities));
    }

    /** `group member regular list` ({id, limit, after}): the plain members after an id, in id order. */
    private synchronized JSONObject regularList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        JSONObject refused = memberCheck(session, body.getLong("id"));
        if (refused != null) return refused;
        JSONArray list = new JSONArray();
        for (long id : new java.util.TreeSet<>(groups.get(body.getLong("id")).members.keySet())) {
            if (id > body.getLong("after") && groups.get(body.getLong("id")).members.get(id) == 0 && list.length() < body.getInt("limit")) {
                list.put(new JSONObject().put("id", id).put("hash", chat.hashOf(id)).put("capabilities", 0));
            }
        }
        return ChatServer.response(200, null, list);
    }

    /**
     * `group member search` ({groupId, query, filter, maxResults, offset}): members whose nickname holds the query, in id order;
     * the filter "silenced" or "banned" keeps the members holding that capability (0x8, 0x4), another filter none (no bots here).
     */
    private synchronized JSONObject memberSearch(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        JSONObject refused = memberCheck(session, body.getLong("groupId"));
        if (refused != null) return refused;
        Group group = groups.get(body.getLong("groupId"));
        String query = body.optString("query", "").toLowerCase(java.util.Locale.ROOT);
        JSONArray list = new JSONArray();
        int skipped = 0;
        for (long id : new java.util.TreeSet<>(group.members.keySet())) {
            if (!chat.exists(id) || !chat.account(id).nickname.toLowerCase(java.util.Locale.ROOT).contains(query)) continue;
            if (!body.isNull("filter") && group.members.get(id) != ("silenced".equals(body.getString("filter")) ? 8 : "banned".equals(body.getString("filter")) ? 4 : -1)) continue;
            if (skipped++ < body.getInt("offset") || list.length() >= body.getInt("maxResults")) continue;
            list.put(new JSONObject().put("id", id).put("hash", chat.hashOf(id)).put("capabilities", group.members.get(id)));
        }
        return ChatServer.response(200, null, list);
    }

    /** 401 unsigned, 404 no such group, 403 the signed-in account is not its member; else null. */
    private JSONObject memberCheck(ChatServer.Session session, long groupId) {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        if (!groups.containsKey(groupId)) return ChatServer.response(404, "no such group", null);
        return capabilities(groupId, account.id) == null ? ChatServer.response(403, "not a member", null) : null;
    }

    /** `by` adds `target` to his contacts: `by`'s signed-in clients get `subscriber contact add`. */
    public synchronized void addContact(long by, long target) throws JSONException {
        contacts.computeIfAbsent(by, id -> new LinkedHashSet<>()).add(target);
        pushTo(by, "subscriber contact add", new JSONObject().put("id", by).put("targetId", target));
    }

    /** `by` drops `target` from his contacts (false when not one): `by`'s clients get `subscriber contact delete`. */
    public synchronized boolean removeContact(long by, long target) throws JSONException {
        if (!contacts.getOrDefault(by, new LinkedHashSet<>()).remove(target)) return false;
        pushTo(by, "subscriber contact delete", new JSONObject().put("id", by).put("targetId", target));
        return true;
    }

    public synchronized Set<Long> contacts(long by) {
        return new LinkedHashSet<>(contacts.getOrDefault(by, Set.of()));
    }

    /** `subscriber contact list`: the signed-in account's contacts, with their presence. */
    private synchronized JSONObject contactList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        JSONArray list = new JSONArray();
        for (long id : contacts.getOrDefault(account.id, Set.of())) {
            list.put(new JSONObject().put("id", id).put("additionalInfo", new JSONObject().put("nicknameShort", chat.account(id).nickname)
                    .put("privileges", 0).put("hash", chat.hashOf(id)).put("onlineState", chat.onlineState(id))));
        }
        return ChatServer.response(200, null, list);
    }

    /** Defines (or redefines) a charm's profile. */
    public synchronized void defineCharm(int id, String name, long cost) throws JSONException {
        defineCharm(id, name, cost, server.wallpapers.imageUrl("charm" + id));
    }

    /** Defines (or redefines) a charm's profile with its image at the given URL. */
    public synchronized void defineCharm(int id, String name, long cost, String imageUrl) throws JSONException {
        charmProfiles.put(id, new JSONObject().put("id", id).put("name", name).put("productId", 100 + id).put("cost", cost).put("imageUrl", imageUrl)
                .put("etag", "c" + id + "." + ++charmVersion));
    }

    /** Offers a defined charm for tipping. */
    public synchronized void starCharm(int id) {
        starredCharms.add(id);
    }

    /** `charm starred list`: the charms offered for tipping, each with its cost. */
    private synchronized JSONObject starredCharmList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        JSONArray charms = new JSONArray();
        for (int id : starredCharms) charms.put(new JSONObject().put("id", id).put("cost", charmCost(id)));
        return ChatServer.response(200, null, charms);
    }

    /** A charm's cost in credits, or null for an undefined charm. */
    synchronized Long charmCost(int id) {
        JSONObject charm = charmProfiles.get(id);
        return charm == null ? null : charm.optLong("cost");
    }

    /** `charm list`: each asked charm as {code, body} by id (304 where the request's etag at its place is current, 404
     * unknown), the etags in the asked order (comma-separated) and max-age an hour in the headers. */
    private synchronized JSONObject charmList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        JSONArray ids = body.getJSONArray("idList");
        String[] sent = headers.optString("ETag", "").split(",", -1);
        JSONObject answers = new JSONObject();
        java.util.List<String> etags = new java.util.ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject charm = charmProfiles.get(ids.getInt(i));
            String etag = charm == null ? "" : charm.getString("etag");
            etags.add(etag);
            answers.put(String.valueOf(ids.getInt(i)), charm == null ? ChatServer.response(404, "no such charm", null)
                    : etag.equals(i < sent.length ? sent[i] : null) ? ChatServer.response(304, null, null) : ChatServer.response(200, null, charm));
        }
        JSONObject answer = ChatServer.response(200, null, answers);
        answer.getJSONObject("headers").put("etag", String.join(",", etags)).put("Cache-Control", "max-age=3600");
        return answer;
    }

    /** Adds a pattern to the URL blacklist; its id. */
    public synchronized int blacklistUrl(String regex) {
        blacklist.put(blacklist.size() + 1, regex);
        return blacklist.size();
    }

    /** `metadata url blacklist`: every pattern, to anyone. */
    private synchronized JSONObject urlBlacklist() throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> entry : blacklist.entrySet()) list.put(new JSONObject().put("id", entry.getKey()).put("regex", entry.getValue()));
        return ChatServer.response(200, null, list);
    }

    /** Adds a group category in a language (a null field is left out). */
    public synchronized void addGroupCategory(int languageId, int id, String name, String pageName, long recipeId, String imageUrl, String description) throws JSONException {
        categories.computeIfAbsent(languageId, l -> new JSONArray()).put(new JSONObject().put("id", id).put("name", name)
                .put("pageName", pageName).put("recipeId", recipeId).put("imageUrl", imageUrl).put("description", description));
    }

    /** `group category list`: the language's categories, cacheable for an hour. */
    private synchronized JSONObject groupCategories(int languageId) throws JSONException {
        JSONObject answer = ChatServer.response(200, null, categories.getOrDefault(languageId, new JSONArray()));
        answer.getJSONObject("headers").put("Cache-Control", "public, max-age=3600");
        return answer;
    }

    /** Pushes `body` as `event` to the account's signed-in clients. */
    void pushTo(long accountId, String event, JSONObject body) throws JSONException {
        JSONObject push = new JSONObject().put("body", body);
        for (ChatServer.Session session : server.sessions()) {
            ChatState.Account account = chat.signedInAccount(session);
            if (account != null && account.id == accountId) session.push(event, push);
        }
    }

    /** A member's capability value in a group, null when not a member (or no such group). */
    synchronized Integer capabilities(long groupId, long subscriberId) {
        Group group = groups.get(groupId);
        return group == null ? null : group.members.get(subscriberId);
    }

    public synchronized Event addEvent(long groupId, long createdBy, String title, Instant startsAt, Instant endsAt, int category) {
        return addEvent(groupId, createdBy, title, startsAt, endsAt, category, null);
    }

    /** An event hosted by that account (null: none). */
    public synchronized Event addEvent(long groupId, long createdBy, String title, Instant startsAt, Instant endsAt, int category, Long hostedBy) {
        Event event = new Event(events.size() + 1, groupId, createdBy, title, startsAt, endsAt, category);
        event.hostedBy = hostedBy;
        events.put(event.id, event);
        return event;
    }

    /** Gives a subscriber an achievement (awardedAt null: still in progress); again replaces it. */
    public synchronized void award(long subscriberId, long achievementId, Long parentId, long categoryId, int steps, int total, Instant awardedAt) {
        awards.computeIfAbsent(subscriberId, id -> new LinkedHashMap<>())
                .put(achievementId, new Award(achievementId, parentId, categoryId, steps, total, awardedAt));
    }

    /** Gives a group an achievement, as award does a subscriber. */
    public synchronized void awardGroup(long groupId, long achievementId, Long parentId, long categoryId, int steps, int total, Instant awardedAt) {
        groupAwards.computeIfAbsent(groupId, id -> new LinkedHashMap<>())
                .put(achievementId, new Award(achievementId, parentId, categoryId, steps, total, awardedAt));
    }

    /** Defines an achievement's profile (type and level ids as the server numbers them). */
    public synchronized void defineAchievement(long id, String name, long categoryId, int typeId, int levelId) throws JSONException {
        defineAchievement(id, null, name, categoryId, typeId, levelId);
    }

    /** Defines a level of a (scalable) achievement: its profile names its parent. */
    public synchronized void defineAchievement(long id, Long parentId, String name, long categoryId, int typeId, int levelId) throws JSONException {
        achievementProfiles.put(id, new JSONObject().put("id", id).put("parentId", parentId == null ? JSONObject.NULL : parentId).put("typeId", typeId).put("name", name).put("description", name + "!")
                .put("category", categoryId).put("levelId", levelId).put("levelName", "Level " + levelId).put("acquisitionPercentage", 10)
                .put("imageUrl", server.wallpapers.imageUrl("achievement" + id)));
    }

    /** `achievement`: one {code, headers.eTag, body} slot per asked id, in the order asked; 404 where none is defined. */
    private synchronized JSONObject achievements(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        if (chat.signedInAccount(session) == null) return ChatServer.response(401, "not signed in", null);
        JSONArray ids = body.getJSONArray("idList");
        JSONArray slots = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject profile = achievementProfiles.get(ids.getLong(i));
            JSONObject slot = ChatServer.response(profile == null ? 404 : 200, profile == null ? "no such achievement" : null, profile);
            if (profile != null) slot.getJSONObject("headers").put("eTag", "a" + ids.getLong(i));
            slots.put(slot);
        }
        return ChatServer.response(200, null, slots);
    }

    /** Names an achievement category in a language. */
    public synchronized void addAchievementCategory(int languageId, long id, String name) throws JSONException {
        achievementCategories.computeIfAbsent(languageId, l -> new JSONArray()).put(new JSONObject().put("id", id).put("name", name));
    }

    /** `achievement category list`: the language's achievement categories. */
    private synchronized JSONObject achievementCategories(int languageId) throws JSONException {
        return ChatServer.response(200, null, achievementCategories.getOrDefault(languageId, new JSONArray()));
    }

    public synchronized void revoke(long subscriberId, long achievementId) {
        awards.getOrDefault(subscriberId, new LinkedHashMap<>()).remove(achievementId);
    }

    /** `achievement subscriber profile list` (`achievement group profile list`): the cabinet her (the group's) profile shows, the achievements unlocked (not their levels), each with its etag. */
    private synchronized JSONObject achievementCabinet(ChatServer.Session session, JSONObject body, boolean group) throws JSONException {
        if (chat.signedInAccount(session) == null) return ChatServer.response(401, "not signed in", null);
        long id = body.getLong("id");
        if (group ? !groups.containsKey(id) : !chat.exists(id)) return ChatServer.response(404, group ? "no such group" : "no such subscriber", null);
        JSONArray cabinet = new JSONArray();
        for (Award award : (group ? groupAwards : awards).getOrDefault(id, new LinkedHashMap<>()).values()) {
            if (award.parentId == null && award.awardedAt != null) {
                cabinet.put(new JSONObject().put("id", award.achievementId).put("additionalInfo", new JSONObject().put("etag", "a" + award.achievementId)));
            }
        }
        return ChatServer.response(200, null, cabinet);
    }

    /** `achievement subscriber list` (`achievement group list`): the subscriber's (group's) achievements under parentId with the parent itself (null: the top ones). */
    private synchronized JSONObject achievementList(ChatServer.Session session, JSONObject body, boolean group) throws JSONException {
        if (chat.signedInAccount(session) == null) return ChatServer.response(401, "not signed in", null);
        long id = body.getLong("id");
        if (group ? !groups.containsKey(id) : !chat.exists(id)) return ChatServer.response(404, group ? "no such group" : "no such subscriber", null);
        Long parentId = body.isNull("parentId") ? null : body.getLong("parentId");
        JSONArray list = new JSONArray();
        for (Award award : (group ? groupAwards : awards).getOrDefault(id, new LinkedHashMap<>()).values()) {
            if (parentId == null ? award.parentId != null : !parentId.equals(award.parentId) && parentId != award.achievementId) continue;
            JSONObject info = new JSONObject().put("eTag", "a" + award.achievementId).put("categoryId", award.categoryId)
                    .put("steps", award.steps).put("total", award.total);
            if (award.awardedAt != null) info.put("awardedAt", award.awardedAt.toString());
            list.put(new JSONObject().put("id", award.achievementId).put("additionalInfo", info));
        }
        return ChatServer.response(200, null, list);
    }

    /** Tips a charm on a message or stage (contextType "message" or "stage"); each tip moves its version on. */
    public synchronized void tip(long groupId, String contextType, long contextId, int charmId, int quantity, long credits) {
        String key = groupId + "/" + contextType + "/" + contextId;
        long[] tally = tips.computeIfAbsent(key, k -> new LinkedHashMap<>()).computeIfAbsent(charmId, id -> new long[2]);
        tally[0] += quantity;
        tally[1] += credits;
        tipVersions.merge(key, 1, Integer::sum);
    }

    /** A context's version, which its tips' push and summary carry: 0 before its first tip. */
    synchronized int tipVersion(long groupId, String contextType, long contextId) {
        return tipVersions.getOrDefault(groupId + "/" + contextType + "/" + contextId, 0);
    }

    /** A context's tallies as charm id -> [quantity, credits], in tipping order. */
    public synchronized Map<Integer, List<Long>> tallyOf(long groupId, String contextType, long contextId) {
        Map<Integer, List<Long>> tallies = new LinkedHashMap<>();
        tips.getOrDefault(groupId + "/" + contextType + "/" + contextId, Map.of()).forEach((id, t) -> tallies.put(id, List.of(t[0], t[1])));
        return tallies;
    }

    /** `tip summary`: a 207 map of each asked context id to its charm tallies, 404 where nothing was tipped. */
    private synchronized JSONObject tipSummary(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        if (chat.signedInAccount(session) == null) return ChatServer.response(401, "not signed in", null);
        JSONArray ids = body.getJSONArray("idList");
        JSONObject answers = new JSONObject();
        for (int i = 0; i < ids.length(); i++) {
            long id = ids.getLong(i);
            String key = body.getLong("groupId") + "/" + body.getString("contextType") + "/" + id;
            Map<Integer, long[]> tallies = tips.get(key);
            if (tallies == null) {
                answers.put(String.valueOf(id), ChatServer.response(404, "nothing tipped", null));
                continue;
            }
            JSONArray charms = new JSONArray();
            for (Map.Entry<Integer, long[]> tally : tallies.entrySet()) {
                charms.put(new JSONObject().put("id", tally.getKey()).put("quantity", tally.getValue()[0]).put("credits", tally.getValue()[1]));
            }
            answers.put(String.valueOf(id), ChatServer.response(200, null,
                    new JSONObject().put("id", id).put("charmList", charms).put("version", tipVersions.get(key))));
        }
        return ChatServer.response(207, null, answers);
    }

    /** `subscriber settings`: the signed-in account's value of one attribute. */
    private synchronized JSONObject settings(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        String attribute = body.getString("attribute");
        JSONObject held = settings.getOrDefault(account.id, new JSONObject());
        if (!held.has(attribute)) return ChatServer.response(404, "not set", null);
        return ChatServer.response(200, null, new JSONObject().put(attribute, held.get(attribute)));
    }

    /** `subscriber settings update`: keeps each attribute sent; a presence state is the account's new presence. */
    private synchronized JSONObject settingsUpdate(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        JSONObject held = settings.computeIfAbsent(account.id, id -> new JSONObject());
        for (java.util.Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            held.put(key, body.get(key));
        }
        // A new presence state ({"state": {"state": code}}) goes out to the account's clients once the answer is out
        JSONObject state = body.optJSONObject("state");
        if (state != null) session.afterAnswer.add(() -> chat.choosePresence(account.id, state.optInt("state", 1)));
        return ChatServer.response(200, null, null);
    }

    /** `push setting`: the push settings the signed-in account last sent, under "message". */
    private synchronized JSONObject pushSetting(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        JSONObject held = pushSettings.get(account.id);
        return held == null ? ChatServer.response(404, "not set", null) : ChatServer.response(200, null, new JSONObject().put("message", held));
    }

    /** `push token add`: keeps the device's push token for the signed-in account. */
    private synchronized JSONObject pushTokenAdd(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        pushTokens.computeIfAbsent(account.id, id -> new LinkedHashSet<>()).add(body.getString("token"));
        return ChatServer.response(200, null, null);
    }

    public synchronized Set<String> pushTokens(long accountId) {
        return new LinkedHashSet<>(pushTokens.getOrDefault(accountId, Set.of()));
    }

    /** `push setting update`: keeps the settings sent under "message". */
    private synchronized JSONObject pushSettingUpdate(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        pushSettings.put(account.id, body.getJSONObject("message"));
        return ChatServer.response(200, null, null);
    }

    /** `by` blocks `target`: `by`'s signed-in clients get `subscriber block add`. */
    public synchronized void block(long by, long target) throws JSONException {
        blocks.computeIfAbsent(by, id -> new LinkedHashSet<>()).add(target);
        JSONObject push = new JSONObject().put("body", new JSONObject().put("id", by).put("targetId", target));
        for (ChatServer.Session session : server.sessions()) {
            ChatState.Account account = chat.signedInAccount(session);
            if (account != null && account.id == by) session.push("subscriber block add", push);
        }
    }

    /** Lifts `by`'s block of `target` (false when there was none): `by`'s clients get `subscriber block delete`. */
    public synchronized boolean unblock(long by, long target) throws JSONException {
        if (!blocks.getOrDefault(by, new LinkedHashSet<>()).remove(target)) return false;
        pushTo(by, "subscriber block delete", new JSONObject().put("id", by).put("targetId", target));
        return true;
    }

    public synchronized Set<Long> blocked(long by) {
        return new LinkedHashSet<>(blocks.getOrDefault(by, Set.of()));
    }

    synchronized Group group(long id) {
        return groups.get(id);
    }

    /** The member leaves (null when he was none); the group moves on a revision. */
    synchronized Integer leave(long groupId, long subscriberId) {
        Group group = groups.get(groupId);
        Integer left = group == null ? null : group.members.remove(subscriberId);
        if (left != null) group.revision++;
        return left;
    }

    /** `subscriber block list`: the signed-in account's blocked subscribers. */
    private synchronized JSONObject blockList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        JSONArray list = new JSONArray();
        for (long id : blocks.getOrDefault(account.id, Set.of())) {
            list.put(new JSONObject().put("id", id).put("additionalInfo", new JSONObject()
                    .put("nicknameShort", chat.account(id).nickname).put("privileges", 0).put("hash", chat.hashOf(id))));
        }
        return ChatServer.response(200, null, list);
    }

    /** `subscriber profile`: a 207 map of each asked id to its own {code, body}; to anyone, as a page's other lookups. */
    private synchronized JSONObject profiles(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        JSONArray ids = body.getJSONArray("idList");
        JSONObject answers = new JSONObject();
        for (int i = 0; i < ids.length(); i++) {
            long id = ids.getLong(i);
            ChatState.Account account = chat.exists(id) ? chat.account(id) : null;
            answers.put(String.valueOf(id), account == null ? ChatServer.response(404, "no such subscriber", null)
                    : ChatServer.response(200, null, new JSONObject().put("id", account.id)
                            .put("hash", chat.hashOf(account.id)).put("nickname", account.nickname).put("status", account.status)
                            .put("privileges", account.privileges).put("categoryIds", account.categoryIds).put("reputation", 1.0)
                            .put("onlineState", chat.onlineState(id)).put("deviceType", 0).putOpt("iconHash", account.icon)
                            .putOpt("iconInfo", account.icon == null ? null : new JSONObject().put("availableSizes", new JSONObject()
                                    .put("small", account.icon).put("medium", account.icon).put("large", account.icon).put("xlarge", account.icon))).put("charms", new JSONObject().put("selectedList", server.services.selectedCharmsOf(account.id)))
                            .putOpt("extended", body.optBoolean("extended") ? server.services.extendedOf(account.id) : null)));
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

    /** `group event list`: the group's events as {id, additionalInfo {eTag, startsAt, endsAt}}, eTags as `group event` gives them, soonest first. */
    private synchronized JSONObject groupEventList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        if (chat.signedInAccount(session) == null) return ChatServer.response(401, "not signed in", null);
        JSONArray list = new JSONArray();
        for (Event event : events.values().stream().sorted(java.util.Comparator.comparing((Event e) -> e.startsAt)).toList()) {
            if (event.groupId != body.getLong("id")) continue;
            list.put(listEntry(event));
        }
        return ChatServer.response(200, null, list);
    }

    /** `group event`: one {code, headers.eTag, body} slot per asked id, in the order asked; to anyone, as a page's other lookups. */
    private synchronized JSONObject groupEvents(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        JSONArray ids = body.getJSONArray("idList");
        JSONArray slots = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            Event event = events.get(ids.getLong(i));
            if (event == null) {
                slots.put(ChatServer.response(404, "no such event", null));
                continue;
            }
            JSONObject slot = ChatServer.response(200, null, eventJson(event));
            slot.getJSONObject("headers").put("eTag", etag(event));
            slots.put(slot);
        }
        return ChatServer.response(200, null, slots);
    }

    private static String etag(Event event) {
        return "e" + event.id + (event.revision == 0 ? "" : "." + event.revision);
    }

    private JSONObject listEntry(Event event) throws JSONException {
        return new JSONObject().put("id", event.id).put("groupId", event.groupId).put("additionalInfo", new JSONObject()
                .put("eTag", etag(event)).put("startsAt", event.startsAt.toString()).put("endsAt", event.endsAt.toString()));
    }

    /** The event as the client's GroupEvent reads it; its attendance is the accounts that listed it. */
    private JSONObject eventJson(Event event) throws JSONException {
        long attendance = attending.values().stream().filter(ids -> ids.contains(event.id)).count();
        return new JSONObject().put("id", event.id).put("groupId", event.groupId).put("title", event.title)
                .put("createdBy", event.createdBy).put("startsAt", event.startsAt.toString()).put("endsAt", event.endsAt.toString())
                .put("attendanceCount", attendance).put("isRemoved", event.removed).put("category", event.category)
                .put("shortDescription", event.shortDescription == null ? JSONObject.NULL : event.shortDescription)
                .put("longDescription", event.longDescription == null ? JSONObject.NULL : event.longDescription)
                .put("imageUrl", event.image == null ? JSONObject.NULL : event.image)
                .put("hostedBy", event.hostedBy == null ? JSONObject.NULL : event.hostedBy);
    }

    private void pushToMembers(long groupId, String name, JSONObject body) throws JSONException {
        for (long member : groups.get(groupId).members.keySet()) pushTo(member, name, body);
    }

    /** 401 unsigned, 404 no such group, 403 the account is not the group's staff (owner, admin or moderator); else null. */
    private JSONObject refuseUnlessStaff(ChatState.Account account, long groupId) {
        if (account == null) return ChatServer.response(401, "not signed in", null);
        if (!groups.containsKey(groupId)) return ChatServer.response(404, "no such group", null);
        Integer mine = capabilities(groupId, account.id);
        return mine == null || (mine & StageState.STAFF) == 0 ? ChatServer.response(403, "not the group's staff", null) : null;
    }

    private JSONObject eventAnswer(Event event) throws JSONException {
        JSONObject answer = ChatServer.response(200, null, eventJson(event));
        answer.getJSONObject("headers").put("eTag", etag(event));
        return answer;
    }

    /** `group event create`: the client's event (no id) in its group; the new event answered and pushed to the members. */
    private synchronized JSONObject groupEventCreate(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        long groupId = body.getLong("groupId");
        JSONObject refused = refuseUnlessStaff(account, groupId);
        if (refused != null) return refused;
        if (body.optString("title").isBlank()) return ChatServer.response(400, "no title", null);
        Event event = addEvent(groupId, account.id, body.getString("title"), Instant.parse(body.getString("startsAt")),
                Instant.parse(body.getString("endsAt")), body.optInt("category"), body.isNull("hostedBy") ? null : body.getLong("hostedBy"));
        event.shortDescription = body.isNull("shortDescription") ? null : body.optString("shortDescription", null);
        event.longDescription = body.isNull("longDescription") ? null : body.optString("longDescription", null);
        pushToMembers(groupId, "group event create", listEntry(event));
        return eventAnswer(event);
    }

    /** `group event update`: the fields sent replace the event's (isRemoved cancels it); the staff only; pushed to the members. */
    private synchronized JSONObject groupEventUpdate(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        Event old = events.get(body.getLong("id"));
        if (old == null) return ChatServer.response(404, "no such event", null);
        JSONObject refused = refuseUnlessStaff(chat.signedInAccount(session), old.groupId);
        if (refused != null) return refused;
        Event event = new Event(old.id, old.groupId, old.createdBy, body.optString("title", old.title),
                body.has("startsAt") ? Instant.parse(body.getString("startsAt")) : old.startsAt,
                body.has("endsAt") ? Instant.parse(body.getString("endsAt")) : old.endsAt,
                body.has("category") ? body.optInt("category") : old.category);
        event.shortDescription = body.has("shortDescription") ? (body.isNull("shortDescription") ? null : body.getString("shortDescription")) : old.shortDescription;
        event.longDescription = body.has("longDescription") ? (body.isNull("longDescription") ? null : body.getString("longDescription")) : old.longDescription;
        event.hostedBy = body.has("hostedBy") ? (body.isNull("hostedBy") ? null : body.getLong("hostedBy")) : old.hostedBy;
        event.removed = body.optBoolean("isRemoved", old.removed);
        event.image = old.image;
        event.revision = old.revision + 1;
        events.put(event.id, event);
        pushToMembers(event.groupId, "group event update", new JSONObject().put("id", event.id).put("groupId", event.groupId).put("eTag", etag(event)));
        return eventAnswer(event);
    }

    private void pushQuietly(long accountId, String event, JSONObject body) {
        try {
            pushTo(accountId, event, body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A group's new avatar (its path under the avatar endpoint), from its staff: pushed to the members as `group update`; else the refusal. */
    synchronized JSONObject setGroupIcon(ChatState.Account account, long groupId, String icon) throws JSONException {
        JSONObject refused = refuseUnlessStaff(account, groupId);
        if (refused != null) return refused;
        Group group = groups.get(groupId);
        group.icon = icon;
        group.revision++;
        pushToMembers(groupId, "group update", new JSONObject().put("id", groupId).put("hash", group.hash()));
        return ChatServer.response(200, null, null);
    }

    /** An event's new image (its URL), from its group's staff: pushed to the members as `group event update`; else the refusal. */
    synchronized JSONObject setEventImage(ChatState.Account account, long eventId, String url) throws JSONException {
        Event event = events.get(eventId);
        if (event == null) return ChatServer.response(404, "no such event", null);
        JSONObject refused = refuseUnlessStaff(account, event.groupId);
        if (refused != null) return refused;
        event.image = url;
        event.revision++;
        pushToMembers(event.groupId, "group event update", new JSONObject().put("id", event.id).put("groupId", event.groupId).put("eTag", etag(event)));
        return ChatServer.response(200, null, null);
    }

    /** `subscriber group event add`: the event goes on the account's list (pushed to its clients after the answer); 404 no such event. */
    private synchronized JSONObject myEventAdd(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        Event event = events.get(body.getLong("id"));
        if (event == null) return ChatServer.response(404, "no such event", null);
        attending.computeIfAbsent(account.id, id -> new LinkedHashSet<>()).add(event.id);
        JSONObject added = listEntry(event);
        session.afterAnswer.add(() -> pushQuietly(account.id, "subscriber group event add", added));
        return ChatServer.response(200, null, null);
    }

    /** `subscriber group event delete`: the event leaves the account's list (pushed to its clients). */
    private synchronized JSONObject myEventDelete(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        attending.getOrDefault(account.id, new LinkedHashSet<>()).remove(body.getLong("id"));
        JSONObject removed = new JSONObject().put("id", body.getLong("id"));
        session.afterAnswer.add(() -> pushQuietly(account.id, "subscriber group event delete", removed));
        return ChatServer.response(200, null, null);
    }

    /** `subscriber group event list`: the events on the account's list, as `group event list` gives them. */
    private synchronized JSONObject myEventList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account account = chat.signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        JSONArray list = new JSONArray();
        for (long id : attending.getOrDefault(account.id, new LinkedHashSet<>())) list.put(listEntry(events.get(id)));
        return ChatServer.response(200, null, list);
    }

    /** Whether the account has the event on its own list. */
    public synchronized boolean attends(long accountId, long eventId) {
        return attending.getOrDefault(accountId, new LinkedHashSet<>()).contains(eventId);
    }

    /** The group's events, in their order of creation, as the server holds them. */
    public synchronized List<Event> eventsOf(long groupId) {
        return events.values().stream().filter(e -> e.groupId == groupId).collect(java.util.stream.Collectors.toList());
    }
}
