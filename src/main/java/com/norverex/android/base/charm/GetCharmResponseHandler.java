/*
 * Passes a statistics reply to a CharmListener, but only when the server reports success and data
 * is present, then unregisters.
 */
package com.norverex.android.base.charm;

import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.CharmSubscriberStatisticsRequest;
import com.norverex.android.base.model.charm.CharmStatistics;
import com.norverex.common.Logger;
import callback.ResponseCallback;

class GetCharmResponseHandler implements ResponseCallback<CharmStatistics, CharmSubscriberStatisticsRequest> {

    private static final String TAG = "n";

    private final CharmManager.ListenerRegistry listeners;
    private final CharmManager.CharmListener callback;

    GetCharmResponseHandler(CharmManager.CharmListener callback, CharmManager.ListenerRegistry listeners) {
        this.callback = callback;
        this.listeners = listeners;
        listeners.addListener(this);
    }

    @Override
    public void onResponse(ServerResponse response, CharmSubscriberStatisticsRequest request) {
        Logger.debug(TAG, "onResponse(): code=" + response.getCode());

        // On failure or null data the listener is never called, so a caller waiting on it gets no
        // signal; the handler still leaves the registry.
        if (response.isSuccess() && response.getData() != null) {
            CharmStatistics summary = (CharmStatistics) response.getData();

            this.callback.onCharm(summary);
        }

        // Removal runs on every path, including the one where the listener is not called.
        listeners.removeListener(this);
    }

}
