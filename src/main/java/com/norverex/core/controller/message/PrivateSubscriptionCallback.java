package com.norverex.core.controller.message;

import callback.ResponseCallback;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.MessagePrivateSubscribeRequest;

/**
 * Counterpart of GroupSubscriptionCallback for the private message subscribe request. Subclasses
 * see only the success flag.
 */
abstract class PrivateSubscriptionCallback implements ResponseCallback<Boolean, MessagePrivateSubscribeRequest> {
    /**
     * Called each time the callback is executed, indicating whether the PM server is subscribed to.
     *
     * @param success True when the PM server subscription was successful
     */
    abstract void onSubscriptionChanged(boolean success);

    @Override
    public void onResponse(ServerResponse response, MessagePrivateSubscribeRequest request) {
        onSubscriptionChanged(response.isSuccess());
    }
}
