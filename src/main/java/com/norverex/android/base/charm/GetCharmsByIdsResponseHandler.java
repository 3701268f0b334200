/*
 * Reports to a ToggleListener whether the request sent by GetCharmsByIdsTask succeeded, then
 * unregisters.
 */
package com.norverex.android.base.charm;

import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.CharmSubscriberDeleteRequest;
import com.norverex.common.Logger;
import callback.ResponseCallback;

class GetCharmsByIdsResponseHandler implements ResponseCallback<Integer, CharmSubscriberDeleteRequest> {

    private static final String TAG = "l";

    private final CharmManager.ToggleListener callback;
    private final CharmManager.ListenerRegistry listeners;

    GetCharmsByIdsResponseHandler(CharmManager.ToggleListener callback, CharmManager.ListenerRegistry listeners) {
        this.callback = callback;
        this.listeners = listeners;
        listeners.addListener(this);
    }

    @Override
    public void onResponse(ServerResponse response, CharmSubscriberDeleteRequest request) {
        Logger.debug(TAG, "onResponse(): code=" + response.getCode());

        // Callback may be null. The Integer data in the reply is ignored and only isSuccess is
        // passed on, so onToggled(true) means success, not any state of a charm.
        if (callback != null) {
            callback.onToggled(response.isSuccess());
        }

        listeners.removeListener(this);
    }
}
