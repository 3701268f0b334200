/*
 * Reports the outcome of a set-selected request to a SelectedCharmsListener and then unregisters.
 */
package com.norverex.android.base.charm;

import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.RequestCharmSubscriberSetSelected;
import com.norverex.common.Logger;
import callback.ResponseCallback;

class SetCharmsResponseHandler implements ResponseCallback<Integer, RequestCharmSubscriberSetSelected> {

    private static final String TAG = "j";

    private final CharmManager.SelectedCharmsListener callback;
    private final CharmManager.ListenerRegistry listeners;

    SetCharmsResponseHandler(CharmManager.SelectedCharmsListener callback, CharmManager.ListenerRegistry listeners) {
        this.callback = callback;
        this.listeners = listeners;
        listeners.addListener(this);
    }

    @Override
    public void onResponse(ServerResponse response, RequestCharmSubscriberSetSelected request) {
        Logger.debug(TAG, "onResponse(): code=" + response.getCode());

        if (callback != null) {
            // The list handed back comes from the request, not from server data, so the listener
            // sees what was asked for along with the success flag, even when the call failed.
            // Callback may be null.
            callback.onResult(response.isSuccess(), request.getSelectedCharms());
        }

        listeners.removeListener(this);
    }
}
