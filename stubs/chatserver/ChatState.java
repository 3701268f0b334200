/*
 * Part of the chat-server stand-in (see ChatServer): its state, accounts and sign-ins, and the
 * `security ...` requests and `welcome` push over it, and presence: `subscriber presence` and the
 * `presence update` pushed to the other signed-in clients when an account signs in (its chosen state, 1 until it
 * chooses one) or out (0), and to all of them when it chooses another (`subscriber settings update` with a state;
 * invisible, 3, reads as offline).
 */
package chatserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class ChatState {

    public static final class Account {
        public final long id;
        public final String email;
        final String password;
        public String nickname;
        public String status = "";
        /** The account's privilege flags, as its profile gives them (0: a plain user). */
        public int privileges;
        /** The group categories the account picked (its last `subscriber profile update` with some), as its profile gives them. */
        public JSONArray categoryIds = new JSONArray();
        long lastSeen;
        boolean signedInBefore;
        /** The presence state the account chose (`subscriber settings update`), shown while it is signed in. */
        int chosenState = 1;
        /** The path of the avatar it uploaded under the avatar endpoint (null: none). */
        String icon;

        Account(long id, String email, String password, String nickname) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.nickname = nickname;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Long, Account> byId = new HashMap<>();
    /** device -> signed-in account id, and that sign-in's current token */
    private final Map<String, Long> signedIn = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private ChatServer server;

    /** Creates an account; the email is taken once. */
    public synchronized Account register(String email, String password, String nickname) {
        String key = email.toLowerCase(Locale.ROOT);
        if (accounts.containsKey(key)) throw new IllegalArgumentException("email taken: " + email);
        Account account = new Account(byId.size() + 1, email, password, nickname);
        accounts.put(key, account);
        byId.put(account.id, account);
        return account;
    }

    synchronized Account account(long id) {
        return byId.get(id);
    }

    /** A subscriber's profile hash: it changes with what the profile shows (nickname, status, privileges, avatar, the charms shown), as the app's profile cache expects. */
    public String hashOf(long id) {
        Account account = account(id);
        // Not under this state's lock: the charms are the services' state, whose requests ask for hashes under their own lock.
        return account == null ? "s" + id : "s" + id + "." + Integer.toHexString(java.util.Objects.hash(account.nickname, account.status, account.privileges, account.icon,
                server.services.selectedCharmsOf(id).toString()));
    }

    void install(ChatServer server) {
        this.server = server;
        server.on("subscriber presence", this::presence);
        server.on("security login", this::login);
        server.on("security logout", this::logout);
        server.on("security token refresh", this::refreshToken);
    }

    /** `welcome`: the user signed in on this device, if any. */
    synchronized JSONObject welcome(ChatServer.Session session) {
        JSONObject welcome = new JSONObject();
        Account account = signedInAccount(session);
        if (account != null) {
            try {
                welcome.put("loggedInUser", new JSONObject().put("id", account.id).put("email", account.email));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            welcome.put("endpointConfig", new JSONObject().put("mmsUploadEndpoint", server.messages.uploadUrl(session))
                    .put("avatarEndpoint", server.messages.avatarEndpoint()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return welcome;
    }

    private synchronized JSONObject login(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        if (!"email".equals(body.optString("type"))) return ChatServer.response(400, "unsupported login type", null);
        Account account = accounts.get(body.optString("username").toLowerCase(Locale.ROOT));
        if (account == null) return ChatServer.response(404, "no such account", null);
        if (!account.password.equals(body.optString("password"))) return ChatServer.response(401, "wrong password", null);
        signedIn.put(session.device, account.id);
        JSONObject subscriber = new JSONObject().put("id", account.id).put("email", account.email)
                .put("nickname", account.nickname).put("lastSeenTimestamp", account.lastSeen);
        JSONObject answer = ChatServer.response(200, null, new JSONObject()
                .put("cognito", newToken(session, account))
                .put("subscriber", subscriber)
                .put("isNew", !account.signedInBefore));
        if (account.lastSeen > 0) answer.getJSONObject("headers").put("offlineMessageTimestamp", account.lastSeen);
        account.signedInBefore = true;
        pushPresence(session, account.id, onlineState(account.id));
        return answer;
    }

    private synchronized JSONObject logout(ChatServer.Session session, JSONObject headers, JSONObject body) {
        Long id = signedIn.remove(session.device);
        tokens.remove(session.device);
        if (id != null) byId.get(id).lastSeen = System.currentTimeMillis();
        if (id != null && !signedIn.containsValue(id)) pushPresence(session, id, 0);
        return ChatServer.response(200, null, null);
    }

    private synchronized JSONObject refreshToken(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        Account account = signedInAccount(session);
        if (account == null) return ChatServer.response(401, "not signed in", null);
        return ChatServer.response(200, null, newToken(session, account));
    }

    /** The state the account chose while it is signed in anywhere (invisible reads as offline), else 0. */
    synchronized int onlineState(long id) {
        return signedIn.containsValue(id) && byId.get(id).chosenState != 3 ? byId.get(id).chosenState : 0;
    }

    /** The account chose a presence state: pushed to every signed-in client, its own too. */
    synchronized void choosePresence(long id, int state) {
        byId.get(id).chosenState = state;
        pushPresence(null, id, onlineState(id));
    }

    synchronized boolean exists(long id) {
        return byId.containsKey(id);
    }

    /** `subscriber presence`: each asked id's {code, body: {state}}, its onlineState. */
    private synchronized JSONObject presence(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        JSONObject answers = new JSONObject();
        JSONArray ids = body.getJSONArray("idList");
        for (int i = 0; i < ids.length(); i++) {
            long key = ids.getLong(i);
            answers.put(String.valueOf(key), !byId.containsKey(key) ? ChatServer.response(404, "no such subscriber", null)
                    : ChatServer.response(200, null, new JSONObject().put("state", onlineState(key))));
        }
        return ChatServer.response(207, null, answers);
    }

    private void pushPresence(ChatServer.Session from, long id, int state) {
        try {
            JSONObject push = new JSONObject().put("body", new JSONObject().put("id", id).put("onlineState", state));
            for (ChatServer.Session other : server.sessions()) {
                if (other != from && signedIn.containsKey(other.device)) other.push("presence update", push);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized Account signedInAccount(ChatServer.Session session) {
        Long id = signedIn.get(session.device);
        return id == null ? null : byId.get(id);
    }

    private JSONObject newToken(ChatServer.Session session, Account account) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(session.device, token);
        return new JSONObject().put("identity", "local:" + account.id).put("token", token);
    }
}
