/*
 * Returns the reply code itself as the result of a charm delete request.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.norverex.android.base.connection.request.CharmSubscriberDeleteRequest;

public class StatusCodeResponseHandler extends ResponseAck<Integer, CharmSubscriberDeleteRequest> {

    public StatusCodeResponseHandler(CharmSubscriberDeleteRequest request, ResponseCallback<Integer, CharmSubscriberDeleteRequest> callback) {
        super(request, callback);
    }

    @Override
    protected Integer parseBody(int code, Integer subCode, String message, Object body) {
        return code;
    }
}
