/*
 * Maps the reply to a push-setting update into a Boolean success flag.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.norverex.android.base.connection.request.PushSettingUpdateRequest;
import org.json.JSONObject;

public class BooleanResponseHandler extends ResponseAck<Boolean, PushSettingUpdateRequest> {

    public BooleanResponseHandler(PushSettingUpdateRequest request) {
        super(request, null);
    }

    /**
     * The other constructor passes a null callback for callers that only want the parsed result.
     */
    public BooleanResponseHandler(PushSettingUpdateRequest request, ResponseCallback<Boolean, PushSettingUpdateRequest> callback) {
        super(request, callback);
    }

    @Override
    protected Boolean parseBody(int code, Integer subCode, String message, Object body) {
        // Only code 200 gives true, after requireInstance checks the body against JSONObject;
        // every other code gives false.
        if (code == 200) {
            requireInstance(body, JSONObject.class);
            return true;
        }
        return false;
    }
}
