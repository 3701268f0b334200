/*
 * Handles the reply to a group unsubscribe request, where only the status code carries meaning.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.RequestMessageGroupUnsubscribe;
import com.norverex.common.Logger;
import kotlin.Unit;

public class GroupUnsubscribeResponseHandler extends ResponseAck<Boolean, RequestMessageGroupUnsubscribe> {

    private static final String TAG = "s1";

    public GroupUnsubscribeResponseHandler(RequestMessageGroupUnsubscribe request, ResponseCallback<Boolean, RequestMessageGroupUnsubscribe> callback) {
        super(request, callback);
        // Registers a response handler that logs the code. It returns Unit.INSTANCE because the
        // handler is a Kotlin function type that must return a value.
        setResponseHandler(response -> {
            Logger.debug(TAG + "_CONVLISTSUBSCRIBE", "Response: Group unsubscribe code '" + response.getCode()  + "'");
            return Unit.INSTANCE;
        });
    }

    @Override
    protected Boolean parseBody(int code, Integer subCode, String message, Object body) {
        //No data.. We just need the code
        Logger.info(TAG, "This should not be called. There should be no body on this response");
        // The result is whatever isSuccessCode says about the code; the body itself is never read.
        return ServerResponse.isSuccessCode(code);
    }
}
