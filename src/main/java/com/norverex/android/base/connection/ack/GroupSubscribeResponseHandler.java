/*
 * Builds a map from group id to subscribe success from the reply to a group subscribe request. The
 * reply body is an object keyed by group id, with a per-group "code". Entries that cannot be read
 * are logged and skipped rather than failing the whole reply.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.RequestMessageGroupSubscribe;
import com.norverex.common.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Iterator;

public class GroupSubscribeResponseHandler extends ResponseAck<Hashtable<Long, Boolean>, RequestMessageGroupSubscribe> {

    private static final String TAG = "q1";

    public GroupSubscribeResponseHandler(RequestMessageGroupSubscribe request, ResponseCallback<Hashtable<Long, Boolean>, RequestMessageGroupSubscribe> callback) {
        super(request, callback);
    }

    @Override
    protected Hashtable parseBody(int code, Integer subCode, String message, Object body) {
        Logger.debug(TAG + "_CONVLISTSUBSCRIBE", "Response: Group subscribe code '" + code + "',\n\tbody: " + body);
        // The map is returned even on failure, so callers get an empty table rather than null for
        // a rejected request.
        Hashtable<Long, Boolean> hashtable = new Hashtable<Long, Boolean>();
        if (ServerResponse.isSuccessCode(code)) {
            requireInstance(body, JSONObject.class);
            JSONObject obj = (JSONObject)body;
            // Each key must parse as a Long, and each value must be an object holding an int
            // "code"; true means that inner code was 200. For
            // {"12":{"code":200},"15":{"code":403},"x":{}}, the result is {12=true, 15=false}, and
            // "x" is logged and dropped.
            Iterator<String> keysItr = obj.keys();
            while(keysItr.hasNext()) {
                String key = keysItr.next();
                try {
                    JSONObject objData = obj.getJSONObject(key);
                    int statusCode = objData.getInt("code");
                    hashtable.put(Long.valueOf(key), statusCode == 200);
                } catch (JSONException | NumberFormatException e) {
                    Logger.error(TAG, String.format("Cannot parse value pair: k=%s", key), e);
                }
            }
        } else {
            Logger.info(TAG, String.format("Code: %s, Subcode: %s, Message: %s", String.valueOf(code), String.valueOf(subCode), message));
        }
        return hashtable;
    }

}
