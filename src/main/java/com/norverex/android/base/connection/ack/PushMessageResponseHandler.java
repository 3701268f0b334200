/*
 * Extracts chat push settings from the reply to a push setting request.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.norverex.android.base.connection.push.ChatPushSettings;
import com.norverex.android.base.connection.request.PushSettingRequest;
import org.json.JSONObject;

public class PushMessageResponseHandler extends ResponseAck<ChatPushSettings, PushSettingRequest> {

    public PushMessageResponseHandler(PushSettingRequest request, ResponseCallback<ChatPushSettings, PushSettingRequest> callback) {
        super(request, callback);
    }

    @Override
    protected ChatPushSettings parseBody(int code, Integer subCode, String message, Object body) {
        ChatPushSettings settings = null;
        // The settings sit under a nested "message" object. If the code is not 200, or "message"
        // is missing or not an object, the result is null.
        if (code == 200) {
            requireInstance(body, JSONObject.class);
            JSONObject msgObj = ((JSONObject) body).optJSONObject("message");
            if (msgObj != null) {
                settings = ChatPushSettings.parse(msgObj);
            }
        }
        return settings;
    }
}
