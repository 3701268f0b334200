/*
 * Acknowledgement for a message setting update, where the server is expected to send no body; the
 * typed result is Void and parsing never yields a value, with anything that arrives only being
 * logged.
 */
package com.norverex.android.base.connection.ack;

import com.norverex.android.base.connection.request.MessageSettingUpdateRequest;
import com.norverex.common.Logger;
import callback.ResponseCallback;

public class EmptyBodyAck extends ResponseAck<Void, MessageSettingUpdateRequest> {

    public static final String logTag = "z1";

    public EmptyBodyAck(MessageSettingUpdateRequest request,
                        ResponseCallback<Void,
                                MessageSettingUpdateRequest> callback
    ) {
        super(request, callback);
    }

    /**
     * Returns null in every case, so callbacks typed on Void get no payload; the body text is put
     * in the log message to show what arrived.
     */
    @Override
    protected Void parseBody(int opcode, Integer subCode, String message, Object data) {
        Logger.fatal(logTag, "Reached the unreachable. Response body is not empty? " + data.toString());
        return null;
    }
}
