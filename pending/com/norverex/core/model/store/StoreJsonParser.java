package com.norverex.core.model.store;

import com.norverex.core.Log;
import com.norverex.core.model.group.GroupData;

import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * An object container to store allow centralization of various parsing
 * functions for JSON (for parsing of various store objects)
 */
public class StoreJsonParser {

    /**
     * A logging constant to use with the {@link com.norverex.core.Log} object
     */
    private final static String TAG = "StoreJsonParser";

    /**
     * Attempt to parse a json object into an image file
     * @param jsonObj The json object to parse into an image
     * @return A web image if successful or null if not
     * @throws JSONException When it is unable to parse
     */
    public static WebImage parseProductImage(JSONObject jsonObj) throws JSONException {
        Log.d(TAG, "parseProductImage:" + jsonObj);
        // All store objects wrap their fields in a "value" object. A missing "value" throws before
        // anything is created.
        JSONObject jsonImg = jsonObj.getJSONObject("value");

        //create basic webImg
        WebImage img = WebImage.create(jsonImg.getString("product_image_url"));

        /* Ensure it's valid (as null objects can pass CREATE)... */
        if (img != null) {
            // Width and height arrive as strings. A non-numeric value throws
            // NumberFormatException, which is not a JSONException and so passes through the
            // callers' catch blocks.
            img.setWidth(Integer.parseInt(jsonImg.getString("width")));
            img.setHeight(Integer.parseInt(jsonImg.getString("height")));
            img.setMimeType(jsonImg.optString("mime_type", null));
        }
        return img;
    }

    /**
     * Attempt to parse a json object into a child product file
     * @param jsonObj The json object to parse into a child product
     * @return A child product if successful or null if not
     * @throws JSONException When it is unable to parse
     */
    public static Product.ChildProduct parseChildProduct(JSONObject jsonObj) throws JSONException {
        JSONObject jsonChild = jsonObj.getJSONObject("value");

        int childProductID = jsonChild.getInt("product_id");
        int nDays = jsonChild.getInt("days");
        int nCredits = jsonChild.getInt("credits");
        String productCode = jsonChild.getString("product_code");

        return new Product.ChildProduct(childProductID, nDays, nCredits, productCode);
    }

    /**
     * Attempt to parse a json object into a Product object
     * @param jsonObj The json object to parse into a product
     * @param productReuse An existing product to fill in, or null to create a new one
     * @return The parsed product
     * @throws JSONException When it is unable to parse
     */
    public static Product parseProduct(JSONObject jsonObj, Product productReuse) throws JSONException {
        Log.d(TAG, "parseProduct:" + jsonObj);
        JSONObject jsonProduct = jsonObj.getJSONObject("value");

        // With a reuse object, its fields are overwritten in place. If a required key further down
        // is missing, the JSONException leaves that object partly updated.
        Product product = (productReuse != null ) ? productReuse : new Product();

        product.setProductId(jsonProduct.getInt("product_id"));
        product.setProductTypeId(jsonProduct.getInt("product_type_id"));
        product.setName(jsonProduct.getString("name"));
        product.setDescription(jsonProduct.getString("description"));
        product.setProductCode(jsonProduct.getString("product_code"));
        product.setTierId(jsonProduct.getLong("tier_id"));
        product.setCreditCost(jsonProduct.getLong("credits"));
        product.setCreatedOn(jsonProduct.getString("created_at"));
        // The flags and days default to -1 when absent, which keeps a missing key apart from an
        // explicit 0.
        product.setHidden(jsonProduct.optInt("is_hidden", -1));
        product.setRemoved(jsonProduct.optInt("is_removed", -1));
        product.setAdult(jsonProduct.optInt("is_adult", -1));
        product.setSubscriptionDays(jsonProduct.optInt("days", -1));
        product.setImageUrl(jsonProduct.optString("image_url", null));

        // Last Modified!
        product.setLastModified(jsonProduct.getString("updated_at"));

        //Additional / optional stuff
        JSONObject optProductImages = jsonProduct.optJSONObject("product_images");
        if (optProductImages != null) {
            JSONArray optProductImagesValueArray = optProductImages.getJSONArray("value");

            // Each image is parsed on its own, so one malformed image is logged and skipped
            // without dropping the product.
            for (int i = 0; i < optProductImagesValueArray.length(); i++) {
                try {
                    JSONObject imgJsonObj = (JSONObject) optProductImagesValueArray.get(i);
                    WebImage img = parseProductImage(imgJsonObj);
                    product.addProductImage(img);
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }

        JSONObject optChildProducts = jsonProduct.optJSONObject("children");
        if (optChildProducts != null) {
            JSONArray optChildrenArray = optChildProducts.getJSONArray("value");

            // The same per-entry handling applies to children: a bad child entry is logged and
            // skipped while the others are still added.
            for (int i = 0; i < optChildrenArray.length(); i++) {
                try {
                    JSONObject imgJsonObj = (JSONObject) optChildrenArray.get(i);
                    Product.ChildProduct childProduct = parseChildProduct(imgJsonObj);

                    //only add if successful
                    if (childProduct != null) {
                        product.addChildProduct(childProduct);
                        Log.d(TAG, "Added child product " + childProduct.getProductCode());
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }

        return product;
    }


    /**
     *	{
     *		"value":
     *		{
     *		"product_data":{ "name": "product_data", "value":[
     *		    {"name": "product", "value": { ...product fields... }}
     *		]},
     *		"icon_data":{ "name": "icon_data", "value": {"url": ..., "width": ..., "height": ...}},
     *		"message_pack_id": ...,
     *		"message_pack_type_id": ...,
     *		"name": ...,
     *		"purchased": ...,
     *		"expiry_data":{"name":"expiry_data","value":{"expired": ...}}
     *		}
     *	}
     *
     * @param jsonObj The json object to parse into a message pack
     * @return The message pack, or null if it has no product data
     * @throws JSONException When it is unable to parse
     */
    public static MessagePack parseMessagePack(JSONObject jsonObj) throws JSONException {
        Log.d(TAG, "parseMessagePack:" + jsonObj);
        JSONObject jsonMessagePack = jsonObj.getJSONObject("value");

        // MessagePack extends Product, so the pack itself is passed in as the reuse target.
        // parseProduct then writes the product fields straight into this instance instead of
        // creating a separate Product.
        MessagePack messagePack = new MessagePack();

        //For Reuse
        Product productReuse = messagePack;

        //get product object
        JSONObject product_dataObj = jsonMessagePack.getJSONObject("product_data");
        JSONArray optProductDataArray = getValueJsonArray(product_dataObj, "product_data");
        // Only the first product_data entry is used and any further entries are ignored. With an
        // empty list the pack is rejected with null, which both list parsers skip.
        if(optProductDataArray.length() > 0){
            JSONObject productObj = (JSONObject) optProductDataArray.get(0);
            productReuse = parseProduct(productObj, productReuse);
        }else{
            //We have a problem
            return null;
        }

        // Extract the Message Pack Icon    ..
        JSONObject optIconData = jsonMessagePack.optJSONObject("icon_data");
        if(optIconData != null){
            JSONObject icon_dataOBJ = getValueJsonObject(optIconData, "icon_data");
            WebImage icon = WebImage.create(icon_dataOBJ.getString("url"));

            if (icon != null) {
                icon.setWidth(Integer.parseInt(icon_dataOBJ.getString("width")));
                icon.setHeight(Integer.parseInt(icon_dataOBJ.getString("height")));

                messagePack.setImage(icon);
            }
        }

        //Set attributes for the message pack..
        messagePack.setMessagePackId(jsonMessagePack.getInt("message_pack_id"));
        messagePack.setMessagePackTypeId(jsonMessagePack.getInt("message_pack_type_id"));
        // purchased arrives as a string, so it is parsed by hand. A non-numeric value throws
        // NumberFormatException out of this method.
        messagePack.setPurchased(Integer.parseInt(jsonMessagePack.getString("purchased")));
        messagePack.setFriendlyName(jsonMessagePack.getString("name"));
        // expiry_data is optional. When it is missing, the JSONException is logged and the expired
        // state is simply not set. A non-numeric "expired" value throws NumberFormatException,
        // which is not caught here.
        try{
	    messagePack.setExpired(Integer.parseInt(jsonMessagePack.getJSONObject("expiry_data").getJSONObject("value").getString("expired")));
	}catch(JSONException e){
	  Log.w(TAG,"Couldn't get expiry data.");
	}
        return messagePack;
    }

    /**
     *
     *	{
     *	"name": "products",
     *	"value":[
     *	    {"name": "product", "value": {}},
     *	    {"name": "product", "value": {}},
     *	    ...
     *	]
     *	}
     *
     * @param jsonObj The json object holding the products
     * @param productList The list the visible products are added to
     * @throws JSONException When it is unable to parse
     */
    public static void parseProductList( JSONObject jsonObj, Vector<Product> productList ) throws JSONException {

        JSONArray optProductDataArray = getValueJsonArray(jsonObj, "products");
        for(int i = 0; i < optProductDataArray.length(); i++){
            JSONObject productObj = (JSONObject) optProductDataArray.get(i);

            Product product = parseProduct(productObj, null);
            if (product != null) {
                if (productList == null) {
                    productList = new Vector<Product>();
                }
                // Only products that are not removed, not hidden and not adult reach the list.
                // Filtered products are logged instead of added.
                if (product.isRemoved() == false && product.isHidden() == false && product.isAdult() == false) {
                    productList.addElement(product);
                } else {
                    Log.w(TAG, "filtered:" + product);
                }
            }
        }
    }


    /**
     *	{
     *	"name": "message_packs",
     *	"value":[
     *	    {"name": ..., "value": { ...message pack fields... }},
     *	    ...
     *	]
     *	}
     * @param jsonObj The json object holding the message packs
     * @param productList The list the visible message packs are added to
     * @throws JSONException When it is unable to parse
     */
    public static void parseMessagePackList( JSONObject jsonObj, Vector<Product> productList ) throws JSONException {

        //Note: Watch that the MessagePack class extends Product
        //now get the message packs
        JSONArray optMessagePackPears = getValueJsonArray(jsonObj, "message_packs");
        for(int i = 0; i < optMessagePackPears.length(); i++){
            JSONObject messagePackObj = (JSONObject) optMessagePackPears.get(i);
            Product messagePack = (Product)parseMessagePack(messagePackObj);
            if (messagePack != null) {
                if (productList == null) {
                    productList = new Vector<Product>();
                }
                // This uses the same visibility filter as parseProductList. It works on Product
                // because MessagePack extends it, so packs and products can share one list.
                if (messagePack.isRemoved() == false && messagePack.isHidden() == false && messagePack.isAdult() == false) {
                    productList.addElement(messagePack);
                } else {
                    Log.w(TAG, "filtered:" + messagePack);
                }
            }
        }
    }


    /**
     * Returns the "value" array of an object whose "name" matches the given name
     * @param jsonArray The named json object
     * @param name The expected name
     * @return The value array
     * @throws JSONException When the name doesn't match or there is no value array
     */
    private static JSONArray getValueJsonArray(JSONObject jsonArray, String name)  throws JSONException {
        // The wrapper's "name" has to equal the expected section name exactly. Otherwise the whole
        // section is rejected with a JSONException, and none of its entries are parsed.
        if (name.equals(jsonArray.getString("name"))) {
            return jsonArray.getJSONArray("value");
        } else {
            throw new JSONException("key not exists - name: " + name );
        }
    }


    /**
     * Returns the "value" object of an object whose "name" matches the given name
     * @param jsonObject The named json object
     * @param name The expected name
     * @return The value object
     * @throws JSONException When the name doesn't match or there is no value object
     */
    private static JSONObject getValueJsonObject(JSONObject jsonObject, String name)  throws JSONException {
        // The same name check applies here as for arrays, but the expected "value" is an object
        // rather than an array.
        if (name.equals(jsonObject.getString("name"))) {
            return jsonObject.getJSONObject("value");
        } else {
            throw new JSONException("key not exists - name: " + name );
        }
    }

    /**
     * Parse the purchase receipt
     * @param jsonObj The json object holding the receipt
     * @return The purchase receipt
     */
    public static PurchaseReceipt parsePruchaseReceipt(JSONObject jsonObj) throws JSONException {

        // "value" is read before success is known, so a receipt without a "value" object throws
        // even when it reports a failure.
        JSONObject jsonProduct = jsonObj.getJSONObject("value");
        Log.d(TAG, "Parsed JSON: "+ jsonProduct);

        int creditCost = 0;
        // Success is decided by the wrapper's name alone. Any other name, such as an error, gives
        // a failed receipt with a credit cost of 0.
        boolean success = jsonObj.getString("name").equals("success");

        /* ONLY get the deducted credits if sucess! */
        if (success) {
            // credit_deducted is only required on success. A successful receipt without it throws.
            creditCost = jsonProduct.getInt("credit_deducted");
        }
        PurchaseReceipt purchase = new PurchaseReceipt(creditCost, success);
        return purchase;
    }

    /**
     * Used to parse the messages withing a message pack. Messages within pack are stored in a MessagePackMessage vector
     * [
     *  {
     *      "value":{
     *                  "message_pack_id":"379",
     *                  "message_pack_entry_id":"3231",
     *                  "content":"heySup"
     *          }
     *  }
     *  ...
     * ]
     * @param jsonObj The json object holding the message entries
     * @param messageList The list the messages are added to
     */
    public static void parseMessagePackMessages( JSONObject jsonObj, Vector<MessagePackMessage> messageList ) throws JSONException {

        JSONArray optMessageArray = getValueJsonArray(jsonObj, "message_entries");

        for (int i = 0; i < optMessageArray.length(); i++) {
            // Any message entry missing a required key throws and stops the whole list. Messages
            // added before it remain in messageList.
            MessagePackMessage messagePackMessage = parseMessagePackMessage((JSONObject)optMessageArray.get(i));

            if (messagePackMessage != null) {
                // With a null list, every entry is still parsed and then discarded, and a warning
                // is logged for each one.
                if (messageList != null) {
                    messageList.addElement(messagePackMessage);
                } else {
                    Log.w(TAG, "messageList null." );
                }
            }
        }
    }

    /**
     * {
     *  "value":{
     *              "message_pack_id":"414",
     *              "message_pack_entry_id":"4097",
     *              "content":"Do this for the clout!"
     *          }
     * }
     * @param jsonObject The json object holding the message
     * @return The parsed message
     * @throws JSONException When it is unable to parse
     */
    private static MessagePackMessage parseMessagePackMessage(JSONObject jsonObject) throws JSONException {

        JSONObject jsonMessagePackMessage = jsonObject.getJSONObject("value");

        int messagePackId = jsonMessagePackMessage.getInt("message_pack_id");
        int messagePackEntryId = jsonMessagePackMessage.getInt("message_pack_entry_id");
        String messagePackString = jsonMessagePackMessage.getString("content");

        MessagePackMessage messagePackMessage = new MessagePackMessage(messagePackId, messagePackEntryId);
        messagePackMessage.setContent(messagePackString);

        return messagePackMessage;
    }

    /**
     *
     *	[
     *		{
     *		"name":"products",
     *		"value":[
     *			{ "name":"product", "value":{ ...product fields... } }
     *		]
     *		},
     *		{
     *		"name":"groups",
     *		"value":[
     *			{ "name":"group",
     *			  "value":{ "group_id":..., "product_id":..., "expiry":..., "name":..., "avatar_id":..., "autorenew":... }
     *			}
     *		]
     *		},
     *		{
     *		"name":"expiries",
     *		"value":[
     *			{ "name":"account", "value":{ "product_id":..., "expiry":..., "autorenew":..., "is_gift":... } },
     *			{ "name":"bots", "value":[
     *				{ "name":"bot", "value":{ "product_id":..., "expiry":..., "autorenew":..., "is_gift":..., "group_id":... } }
     *			]},
     *			{ "name":"add_ons", "value":[
     *				{ "name":"add_on", "value":{ "product_id":..., "expiry":..., "is_gift":... } }
     *			]},
     *			{ "name":"message_packs", "value":[
     *				{ "name":"message_pack", "value":{ "product_id":..., "expiry":..., "is_gift":... } }
     *			]}
     *		]
     *		}
     *	]
     *
     * @param jsonArray The json array holding the purchase data
     * @param productGroups The list the parsed product groups are added to
     */
    public static void parsePreviousPurchaseList(JSONArray jsonArray,
                                                 Vector<ProductGroup> productGroups) {
        /* Used to lookup full objects for groups/expiries/add-ons/packs etc.
           Only *used* in this method, not made avaliable to caller. */
        Vector<Product> productsList = new Vector<Product>();

        /* First pass - parse out all the products */
        for (int ikey = 0; ikey < jsonArray.length(); ikey++) {
            // An element that is not a JSON object is logged and skipped, and the loop carries on
            // with the next element.
            JSONObject currentJSONObj = null;
            try {
                currentJSONObj = jsonArray.getJSONObject(ikey);
            } catch (JSONException e) {
                Log.w(TAG, "fetchPurchasesListReal - Invalid JSON.");
            }
            if (currentJSONObj != null) {
                // Defaulting to "" makes entries without a name fall through every branch, so they
                // are ignored.
                String name = currentJSONObj.optString("name", "");
                if (name.equals("products")) {
                    try {
                        // If parsing stops part way through, the products already parsed stay in
                        // the lookup list.
                        parseProductList(currentJSONObj, productsList);
                    } catch (JSONException e) {
                        Log.w(TAG, "JSON name products didn't contain parsable products.");
                    }
                } else if (name.equals("groups")) {
                    JSONArray groupJSONArray = null;
                    try {
                        groupJSONArray = currentJSONObj.getJSONArray("value");
                    } catch (JSONException e) {
                        Log.w(TAG, "JSON name groups didnt contain groups.");
                    }
                    if (groupJSONArray != null) {
                        Log.d(TAG, "We have " + groupJSONArray.length() + " group values.");
                        for (int i = 0; i < groupJSONArray.length(); i++) {
                            try {
                                JSONObject groupObj = groupJSONArray.getJSONObject(i);
                                JSONObject groupObjValues = groupObj.getJSONObject("value");
                                long groupId = groupObjValues.getLong("group_id");
                                // optInt defaults to 0 here, so a missing product_id only matches
                                // a product whose id is 0.
                                int prodId = groupObjValues.optInt("product_id");
                                long expiry = groupObjValues.optLong("expiry", -1);

                                String name2 = groupObjValues.getString("name");
                                int avatarId = groupObjValues.optInt("avatar_id", -1);
                                int autoRenew = groupObjValues.optInt("autorenew", -1);

                                GroupData newGroup = new GroupData(groupId, name2);
                                newGroup.setIconId(avatarId);

                                Log.d(TAG, "Parsed group: " + newGroup);

                                /* Group subscription */
                                ProductGroup newProdGroup = new ProductGroup(1, false, newGroup);

                                // A missing expiry defaults to -1. The group is then still added,
                                // but it carries no product. An expiry of 0 or more triggers the
                                // product lookup.
                                if (expiry > -1)  {
                                    /* Okay, lets lookup and retreieve the relevant product */
                                    for (int prodIx = 0; prodIx < productsList.size(); prodIx++) {
                                        Product candidateProd = productsList.get(prodIx);
                                        // The search is linear and the first product with a
                                        // matching id wins.
                                        if (candidateProd.getProductId() == prodId) {
                                            // Only an explicit 1 counts as auto-renewing. A
                                            // missing value (-1) or any other number gives false.
                                            if (autoRenew == 1) {
                                                newProdGroup.addProduct(candidateProd, expiry, Boolean.valueOf(true));
                                            } else {
                                                newProdGroup.addProduct(candidateProd, expiry, Boolean.valueOf(false));
                                            }
                                            break;
                                        }
                                    }
                                }
                                productGroups.add(newProdGroup);
                            } catch (JSONException e) {
                                // One malformed group entry is logged and skipped, and the rest of
                                // the groups still parse. The same holds for products parsed
                                // before the failure.
                                Log.w(TAG, "JSON group couldnt be parsed." + e);
                            }
                        }
                    }
                }
            }
        }

        /* THEN lets make a second pass for expiries..
           Group bots require the group to be available*/
        for (int ikey = 0; ikey < jsonArray.length(); ikey++) {
            JSONObject currentJSONObj = null;
            try {
                currentJSONObj = jsonArray.getJSONObject(ikey);
            } catch (JSONException e) {
                Log.w(TAG, "fetchPurchasesListReal - Invalid JSON.");
            }
            if (currentJSONObj != null) {
                String name = currentJSONObj.optString("name", "");
                if (name.equals("expiries")) {
                    JSONArray expiriesJSONArr = null;
                    try {
                        expiriesJSONArr = currentJSONObj.getJSONArray("value");
                    } catch (JSONException e) {
                        Log.w(TAG, "JSON name expiries didnt contain expiry data.");
                    }
                    if (expiriesJSONArr != null) {
                        Log.d(TAG, "We have " + expiriesJSONArr.length() + " expiry values.");
                        for (int i = 0; i < expiriesJSONArr.length(); i++) {
                            try {
                                JSONObject expObj = expiriesJSONArr.getJSONObject(i);
                                String expName = expObj.getString("name");
                                if (expName.equals("account")) {
                                    /* Regular Sub */
                                    ProductGroup newProdGroup = new ProductGroup(0, true);
                                    JSONObject accValues = expObj.getJSONObject("value");
                                    int prodId = accValues.optInt("product_id");
                                    long expiry = accValues.optLong("expiry", -1);
                                    int autoRenew = accValues.optInt("autorenew", -1);
                                    int isGift = accValues.optInt("is_gift", -1);

                                    for (int prodIx = 0; prodIx < productsList.size(); prodIx++) {
                                        Product candidateProd = productsList.get(prodIx);
                                        if (candidateProd.getProductId() == prodId) {
                                            // This is a Boolean rather than a boolean so it can
                                            // carry a third state. Gifts set it to null so they
                                            // hold no auto-renew state at all, while non-gifts get
                                            // true only for an explicit 1.
                                            Boolean autoRenewBool = (autoRenew == 1);
                                            boolean giftBool = (isGift == 1);
                                            if (giftBool) {
                                                /* Gifts carry no autorenew state */
                                                autoRenewBool = null;
                                            }
                                            newProdGroup.addProduct(candidateProd, expiry, autoRenewBool, giftBool);
                                            break;
                                        }
                                    }
                                    // The account group is added even when no product matched its
                                    // product_id. In that case it holds no product.
                                    productGroups.add(newProdGroup);
                                } else if (expName.equals("message_packs")) {
                                    /* Message Packs */
                                    ProductGroup newProdGroup = new ProductGroup(2, true);
                                    JSONArray msgSubsObj = expObj.getJSONArray("value");
                                    for (int msgIx = 0; msgIx < msgSubsObj.length(); msgIx++) {
                                        JSONObject msgSubObj = msgSubsObj.getJSONObject(msgIx);
                                        JSONObject msgObjValue = msgSubObj.getJSONObject("value");
                                        int prodId = msgObjValue.getInt("product_id");
                                        // The expiry is read with getInt and then widened to long,
                                        // so it has to fit in an int.
                                        long expTime = msgObjValue.getInt("expiry");
                                        int isGift = msgObjValue.optInt("is_gift", -1);
                                        for (int prodIx = 0; prodIx < productsList.size(); prodIx++) {
                                            Product candidateProd = productsList.get(prodIx);
                                            if (candidateProd.getProductId() == prodId) {
                                                boolean giftBool = (isGift == 1);
                                                // Message packs have no auto-renew state, so null is
                                                // passed for every entry, gift or not.
                                                newProdGroup.addProduct(candidateProd, expTime, null, giftBool); // no autorenew for msg packs
                                                break;
                                            }
                                        }
                                    }
                                    // The message pack and add-on groups are added even when none
                                    // of their entries matched a product. They can therefore be
                                    // empty.
                                    productGroups.add(newProdGroup);
                                } else if (expName.equals("bots")) {
                                    JSONArray botsSubArr = expObj.getJSONArray("value");
                                    for (int botSubIx = 0; botSubIx < botsSubArr.length(); botSubIx++) {
                                        JSONObject subBot = botsSubArr.getJSONObject(botSubIx);
                                        JSONObject botObj = subBot.getJSONObject("value");
                                        int prodId = botObj.getInt("product_id");
                                        long groupId = botObj.getInt("group_id");
                                        // Bot expiries never create a ProductGroup of their own.
                                        // Each bot is attached to the group subscription with the
                                        // same group id that the first pass built, which is why
                                        // expiries are handled in a second loop over the array.
                                        // Only the first matching group gets the bot, and a bot
                                        // whose group id matches none is dropped without a log
                                        // entry.
                                        long expiryObj = botObj.getInt("expiry");
                                        /* This will be viable as we assume bots come AFTER the subs.*/
                                        for (int  prodGrIx = 0; prodGrIx < productGroups.size(); prodGrIx++) {
                                            ProductGroup candidateProdGrp = productGroups.get(prodGrIx);
                                            if (candidateProdGrp.getRelatedGroup().getId() == groupId) {
                                                /* Okay, lets lookup and retreieve the relevant product */
                                                for (int prodIx = 0; prodIx < productsList.size(); prodIx++) {
                                                    Product candidateProd = productsList.get(prodIx);
                                                    if (candidateProd.getProductId() == prodId) {
                                                        Boolean autoRenewBool = (botObj.optInt("autorenew", -1) == 1);
                                                        boolean giftBool = (botObj.optInt("is_gift", -1) == 1);
                                                        if (giftBool) {
                                                            /* Gifts carry no autorenew state */
                                                            autoRenewBool = null;
                                                        }
                                                        candidateProdGrp.addProduct(candidateProd, expiryObj, autoRenewBool, giftBool);
                                                        break;
                                                    }
                                                }//end products extraction loop
                                                break;
                                            }
                                        } //foreach productgroup
                                    } //for each bot
                                } else if (expName.equals("add_ons")) {
                                    ProductGroup newProdGroup = new ProductGroup(3, true);
                                    JSONArray addOnsSubArr = expObj.getJSONArray("value");
                                    for (int addonIx = 0; addonIx < addOnsSubArr.length(); addonIx++) {
                                        JSONObject subAddObj = addOnsSubArr.getJSONObject(addonIx);
                                        JSONObject addOnObjValue = subAddObj.getJSONObject("value");
                                        int prodId = addOnObjValue.getInt("product_id");
                                        long expObjVal = addOnObjValue.getInt("expiry");
                                        int gift = addOnObjValue.optInt("is_gift", -1);
                                        /* Okay, lets lookup and retreieve the relevant product */
                                        for (int prodIx = 0; prodIx < productsList.size(); prodIx++) {
                                            Product candidateProd = productsList.get(prodIx);
                                            if (candidateProd.getProductId() == prodId) {
                                                // Add-ons also have no auto-renew state. They count
                                                // as a gift only when is_gift is exactly 1.
                                                newProdGroup.addProduct(candidateProd, expObjVal, null, gift == 1);
                                                break;
                                            }
                                        }//end products extraction loop
                                    } //for each add-on
                                    productGroups.add(newProdGroup);
                                }
                            } catch (JSONException e) {
                                // A failure inside one expiry block skips the rest of that block.
                                // For account, message_packs and add_ons, the new group is only
                                // added after its loop ends, so nothing from a failed block is
                                // kept. For bots, the bots attached before the failure stay
                                // attached.
                                Log.w(TAG, "JSON group couldnt be parsed." + e);
                            }
                        }
                    }
                }
            }
        } //end expiries section
    }
}
