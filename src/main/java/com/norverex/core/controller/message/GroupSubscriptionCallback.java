package com.norverex.core.controller.message;

import callback.ResponseCallback;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.RequestMessageGroupSubscribe;

import java.util.Hashtable;

/**
 * Group subscription callback
 */
public abstract class GroupSubscriptionCallback implements ResponseCallback<Hashtable<Long, Boolean>, RequestMessageGroupSubscribe> {

    /**
     * Called each time the callback is executed, indicating whether the group has been subscribed to
     *
     * @param success True when the group subscription was successful
     */
    protected abstract void onSubscriptionChanged(boolean success);

    /**
     * Reduces the response to its success flag. Subclasses learn only success or failure, not the
     * result table or the request.
     */
    @Override
    public void onResponse(ServerResponse response, RequestMessageGroupSubscribe request) {
        onSubscriptionChanged(response.isSuccess());
    }

}
