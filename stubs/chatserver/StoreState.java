/*
 * Part of the chat-server stand-in (see ChatServer): the store's products. `store product` answers a batch, one
 * slot per asked id in the asked language ({code, headers.eTag, body}: 304 where the If-None-Match entry at the
 * same place is the current etag, 404 unknown); `store product profile` one product's profile (etag and max-age
 * in the headers, 304/404 as above); `product stock` the stock left of a stocked product (404 unstocked);
 * `store credit spend` buys a duration of a product for each recipient with the buyer's credits (ServicesState's):
 * 401 unsigned, 404 unknown duration, 403 subCode 4 short of stock, subCode 3 short of credits, else one slot per
 * product with the purchase id, its cost and a code per recipient (404 for a recipient that doesn't exist).
 */
package chatserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StoreState {

    private final ChatState chat;
    private final DataState data;
    private final ServicesState services;
    /** product id -> language id -> the product's fields */
    private final Map<Integer, Map<Integer, JSONObject>> products = new HashMap<>();
    /** product id -> language id -> its profile's description */
    private final Map<Integer, Map<Integer, String>> descriptions = new HashMap<>();
    /** product id -> its profile's type id (ProductProfile.ProfileType; 4, credits, unless set) */
    private final Map<Integer, Integer> profileTypes = new HashMap<>();
    /** product id -> its durations ({id, days, credits}), in adding order */
    private final Map<Integer, JSONArray> durations = new LinkedHashMap<>();
    /** product id -> how many are left, for stocked products */
    private final Map<Integer, Integer> stock = new HashMap<>();
    private int purchases;
    /** recipient id -> product id -> how many of it the recipient was given (bought for or by them) */
    private final Map<Long, Map<Integer, Integer>> held = new HashMap<>();

    private final ChatServer server;

    StoreState(ChatState chat, DataState data, ServicesState services, ChatServer server) {
        this.chat = chat;
        this.server = server;
        this.data = data;
        this.services = services;
        server.on("store product", this::productList);
        server.on("store product profile", this::profile);
        server.on("product stock", this::productStock);
        server.on("store credit spend", this::spend);
    }

    /** Puts a product on sale in a language: for "subscriber" or "group" targets (a type the app may not know is kept as sent). */
    public synchronized void addProduct(int languageId, int id, String targetType, String name, long credits) throws JSONException {
        products.computeIfAbsent(id, i -> new HashMap<>()).put(languageId, new JSONObject().put("id", id).put("targetType", targetType)
                .put("name", name).put("imageUrl", server.wallpapers.imageUrl("product" + id)).put("credits", credits)
                .put("reputationLevel", 0).put("isLimited", false).put("languageId", languageId));
    }

    /** Describes a product's profile in a language. */
    public synchronized void describe(int languageId, int productId, String description) {
        descriptions.computeIfAbsent(productId, i -> new HashMap<>()).put(languageId, description);
    }

    /** Sets the type of a product's profile (2 a premium account, 16 a charm, ...). */
    public synchronized void profileType(int productId, int typeId) {
        profileTypes.put(productId, typeId);
    }

    /** Adds a duration that can be bought of the product (its own id is what a purchase names). */
    public synchronized void addDuration(int productId, int durationId, int days, long credits) throws JSONException {
        durations.computeIfAbsent(productId, i -> new JSONArray()).put(new JSONObject().put("id", durationId).put("days", days).put("credits", credits));
    }

    /** Makes a product the charm a tip with it sends (its `charmId`), in every language it is on sale in. */
    public synchronized void sellsCharm(int productId, int charmId) throws JSONException {
        for (JSONObject product : products.get(productId).values()) product.put("charmId", charmId);
    }

    /** Makes a product stocked, with this many left. */
    public synchronized void stock(int productId, int quantity) {
        stock.put(productId, quantity);
    }

    private static String etag(JSONObject content) {
        return Integer.toHexString(content.toString().hashCode());
    }

    /** A slot or answer: 304 when the held etag is current (the body left empty), else 200 with the content. */
    /** What a subscriber or group holds from the store: product id -> how many. */
    public synchronized Map<Integer, Integer> heldBy(long recipientId) {
        return new HashMap<>(held.getOrDefault(recipientId, Map.of()));
    }

    private static JSONObject versioned(JSONObject content, String held, String etagKey) throws JSONException {
        String etag = etag(content);
        boolean unchanged = etag.equals(held);
        JSONObject answer = ChatServer.response(unchanged ? 304 : 200, null, unchanged ? new JSONObject() : content);
        answer.getJSONObject("headers").put(etagKey, etag).put("Cache-Control", "max-age=3600");
        return answer;
    }

    private synchronized JSONObject productList(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        JSONArray ids = body.getJSONArray("idList");
        int languageId = body.getInt("languageId");
        String[] held = headers.optString("If-None-Match").split(",", -1);
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject product = products.getOrDefault(ids.getInt(i), Map.of()).get(languageId);
            list.put(product == null ? ChatServer.response(404, "no such product", new JSONObject())
                    : versioned(product, i < held.length ? held[i] : null, "eTag"));
        }
        return ChatServer.response(207, null, list);
    }

    private synchronized JSONObject profile(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        int id = body.getInt("id");
        String description = descriptions.getOrDefault(id, Map.of()).get(body.getInt("languageId"));
        if (description == null) return ChatServer.response(404, "no such product", new JSONObject());
        JSONObject profile = new JSONObject().put("id", id).put("typeId", profileTypes.getOrDefault(id, 4)).put("description", description)
                .put("durationList", durations.getOrDefault(id, new JSONArray())).put("isStocked", stock.containsKey(id))
                .put("imageList", new JSONArray().put(new JSONObject().put("url", server.wallpapers.imageUrl("product" + id + "-preview"))));
        return versioned(profile, headers.optString("If-None-Match"), "etag");
    }

    private synchronized JSONObject productStock(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        int id = body.getInt("id");
        Integer left = stock.get(id);
        return left == null ? ChatServer.response(404, "not a stocked product", null)
                : ChatServer.response(200, null, new JSONObject().put("id", id).put("quantity", left));
    }

    /** The product a duration belongs to, or null. */
    private Integer productOf(int durationId) throws JSONException {
        for (Map.Entry<Integer, JSONArray> product : durations.entrySet()) {
            for (int i = 0; i < product.getValue().length(); i++) {
                if (product.getValue().getJSONObject(i).getInt("id") == durationId) return product.getKey();
            }
        }
        return null;
    }

    private synchronized JSONObject spend(ChatServer.Session session, JSONObject headers, JSONObject body) throws JSONException {
        ChatState.Account buyer = chat.signedInAccount(session);
        if (buyer == null) return ChatServer.response(401, "not signed in", null);
        JSONArray wanted = body.getJSONArray("productList");
        JSONArray recipients = body.getJSONArray("idList");
        JSONArray slots = new JSONArray();
        long total = 0;
        Map<Integer, Integer> taken = new HashMap<>();
        List<long[]> given = new ArrayList<>();
        for (int p = 0; p < wanted.length(); p++) {
            int durationId = wanted.getJSONObject(p).getInt("id");
            int quantity = wanted.getJSONObject(p).optInt("quantity", 1);
            Integer productId = productOf(durationId);
            if (productId == null) return ChatServer.response(404, "no such product", null);
            JSONObject duration = null;
            JSONArray all = durations.get(productId);
            for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("id") == durationId) duration = all.getJSONObject(i);
            boolean toGroups = products.get(productId).values().iterator().next().getString("targetType").equals("group");
            JSONArray codes = new JSONArray();
            int delivered = 0;
            for (int r = 0; r < recipients.length(); r++) {
                long id = recipients.getLong(r);
                boolean exists = toGroups ? !data.members(id).isEmpty() : chat.exists(id);
                codes.put(new JSONObject().put("code", exists ? 200 : 404));
                if (exists) {
                    delivered++;
                    given.add(new long[] {id, productId, quantity});
                }
            }
            int count = delivered * quantity;
            Integer left = stock.get(productId);
            if (left != null && left - taken.getOrDefault(productId, 0) < count) return response403(4, "no stock left");
            taken.merge(productId, count, Integer::sum);
            long cost = duration.getLong("credits") * count;
            total += cost;
            slots.put(ChatServer.response(200, null, new JSONObject().put("creditPurchaseId", purchases + p + 1)
                    .put("totalCost", cost).put("responseList", codes)));
        }
        if (!services.debit(buyer.id, total)) return response403(3, "not enough credits");
        purchases += wanted.length();
        for (long[] gift : given) held.computeIfAbsent(gift[0], k -> new HashMap<>()).merge((int) gift[1], (int) gift[2], Integer::sum);
        for (Map.Entry<Integer, Integer> entry : taken.entrySet()) stock.computeIfPresent(entry.getKey(), (k, left) -> left - entry.getValue());
        return ChatServer.response(207, null, slots);
    }

    private static JSONObject response403(int subCode, String message) throws JSONException {
        JSONObject answer = ChatServer.response(403, message, null);
        answer.getJSONObject("headers").put("subCode", subCode);
        return answer;
    }
}
