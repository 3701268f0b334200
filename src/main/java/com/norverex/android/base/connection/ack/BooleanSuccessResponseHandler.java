/*
 * Maps the reply to a push-token add request into a Boolean success flag.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.norverex.android.base.connection.request.PushTokenAddRequest;
import org.json.JSONObject;

public class BooleanSuccessResponseHandler extends ResponseAck<Boolean, PushTokenAddRequest> {

    public BooleanSuccessResponseHandler(PushTokenAddRequest request, ResponseCallback<Boolean, PushTokenAddRequest> callback) {
        super(request, callback);
    }

    @Override
    protected Boolean parseBody(int code, Integer subCode, String message, Object body) {
        // Code 200 with a body checked as JSONObject gives true; any other code gives false, and
        // no body field is read.
        if (code == 200) {
            requireInstance(body, JSONObject.class);
            return true;
        }
        return false;
    }
}
