/*
 * Turns the reply to a message setting request into MessageSettingData when the opcode is 200 and
 * the body is a JSON object. Any other opcode gives a null result, so callbacks must handle null.
 */
package com.norverex.android.base.connection.ack;

import com.norverex.android.base.connection.request.RequestMessageSetting;
import callback.ResponseCallback;
import messagesetting.MessageSettingData;

public class JsonResponseAck extends ResponseAck<MessageSettingData, RequestMessageSetting> {

    public JsonResponseAck(RequestMessageSetting request,
                           ResponseCallback<MessageSettingData,
                                            RequestMessageSetting> callback
    ) {
        super(request, callback);
    }

    /**
     * Only opcode 200 is parsed. For example, opcode 404 skips the check and the conversion and
     * returns null, whatever data holds.
     */
    @Override
    protected MessageSettingData parseBody(int opcode, Integer subCode, String message, Object data) {
        if( opcode == 200 ) {
            // data is cast to JSONObject only after requireInstance has been called with that class.
            requireInstance(data, org.json.JSONObject.class);
            return MessageSettingData.fromJson((org.json.JSONObject) data);
        }
        return null;
    }
}
