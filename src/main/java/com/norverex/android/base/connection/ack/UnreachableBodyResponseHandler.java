/*
 * Handles the reply to a whitelist add request, which is expected to arrive without a body.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.norverex.android.base.connection.request.SubscriberWhitelistAddRequest;
import com.norverex.common.Logger;

public class UnreachableBodyResponseHandler extends ResponseAck<Void, SubscriberWhitelistAddRequest> {

    public static final String TAG = "k3";

    public UnreachableBodyResponseHandler(SubscriberWhitelistAddRequest request, ResponseCallback<Void, SubscriberWhitelistAddRequest> callback) {
        super(request, callback);
    }

    @Override
    protected Void parseBody(int code, Integer subCode, String message, Object body) {
        Logger.fatal(TAG, "Reached the unreachable. Response body is not empty? " + body.toString());
        return null;
    }
}
