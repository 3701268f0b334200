/*
 * Handles the reply to a tip add request when only the outcome matters: every body is discarded.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.norverex.android.base.connection.request.RequestTipAdd;

public class EmptyResponseHandler extends ResponseAck<Void, RequestTipAdd> {

    public EmptyResponseHandler(RequestTipAdd request, ResponseCallback<Void, RequestTipAdd> callback) {
        super(request, callback);
    }

    /**
     * Always returns null, whatever the code or body.
     */
    @Override
    protected Void parseBody(int code, Integer subCode, String message, Object body) {
        return null;
    }
}
