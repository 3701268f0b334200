/*
 * Parses the reply to a message send into a MessageSendResponse holding the server uuid, timestamp
 * and spam flag. It builds on BaseResultHandler, so parse errors become code -102.
 */
package com.norverex.android.base.connection.ack;

import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.VersionedRequest2;
import com.norverex.android.base.model.message.MessageSendResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSendResponseHandler extends BaseResultHandler<MessageSendResponse> {

    public MessageSendResponseHandler(VersionedRequest2 request) {
        super(request);
    }

    @Override
    protected MessageSendResponse parseBody(int code, Integer subCode, String message, Object body) throws JSONException {
        MessageSendResponse result = null;
        // Any code that isSuccessCode rejects yields null. checkType throws ClassCastException if
        // the body is not a JSONObject, and that exception is not turned into -102.
        if (ServerResponse.isSuccessCode(code)) {
            checkType(body, JSONObject.class);
            JSONObject json = (JSONObject) body;
            String uuid;
            // The uuid is required. A missing or null uuid throws JSONException, which
            // handleResults2 reports as code -102.
            if (!json.isNull("uuid")) {
                uuid = json.getString("uuid");
            } else {
                throw new JSONException("uuid is null");
            }
            // A missing timestamp becomes -1 and a missing isSpam becomes false, so only the uuid
            // is mandatory.
            long serverTimestamp = json.optLong("timestamp", -1);
            boolean spam = json.optBoolean("isSpam", false);
            result = new MessageSendResponse(uuid, serverTimestamp, spam);
        }
        return result;
    }

}
