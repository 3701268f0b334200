/*
 * Acknowledgement for a private message subscribe request whose result is a Boolean taken from the
 * opcode alone. The constructor installs a response handler that logs each response code, and
 * parsing ignores the body and returns whether the opcode counts as success.
 */
package com.norverex.android.base.connection.ack;

import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.MessagePrivateSubscribeRequest;
import com.norverex.common.Logger;
import callback.ResponseCallback;
import kotlin.Unit;

public class PmSubscribeAck extends ResponseAck<Boolean, MessagePrivateSubscribeRequest> {

    private static final String logTag = "w1";

    public PmSubscribeAck(
            MessagePrivateSubscribeRequest request,
            ResponseCallback<Boolean, MessagePrivateSubscribeRequest> callback
    ) {
        super(request, callback);
        // Registered after super so the handler is set on the fully built base object; the method
        // reference fits a Kotlin function type, hence the Unit return below.
        setResponseHandler(PmSubscribeAck::logResponseCode);
    }

    /**
     * Uses a tag derived from logTag with a fixed suffix, so these entries can be filtered apart
     * from the class's other log output.
     */
    private static Unit logResponseCode(ServerResponse response) {
        Logger.debug(logTag + "_CONVLISTSUBSCRIBE", "Response: PMs subscribe code '" + response.getCode() + "'");
        // Kotlin function types returning Unit must get the Unit singleton back when implemented
        // from Java.
        return Unit.INSTANCE;
    }

    // ignore content of ack
    @Override
    protected Boolean parseBody(int opcode, Integer subCode, String message, Object data) {
        Logger.info(logTag, "This should not be called. There should be no body on this response");
        // The result depends only on opcode; subCode, message and data are not read.
        return ServerResponse.isSuccessCode(opcode);
    }
}
