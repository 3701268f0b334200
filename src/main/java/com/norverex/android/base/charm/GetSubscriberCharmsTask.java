/*
 * Runnable queued by fetchSubscriberCharms that requests the summary list for the subscriber id
 * captured at queue time.
 */
package com.norverex.android.base.charm;

import com.norverex.android.base.connection.ack.CharmListResponseHandler;
import com.norverex.android.base.connection.request.CharmSubscriberSummaryListRequest;
import com.norverex.connection.SocketConnection;

class GetSubscriberCharmsTask implements Runnable {
    private final CharmManager.CharmListListener callback;
    private final long           subscriberId;
    private final SocketConnection connection;
    private final CharmTaskFactory factory;

    GetSubscriberCharmsTask(CharmManager.CharmListListener callback, long subscriberId, SocketConnection connection, CharmTaskFactory state) {
        this.callback     = callback;
        this.subscriberId = subscriberId;
        this.connection   = connection;
        this.factory = state;
    }

    @Override
    public void run() {
        // Its handler comes with the cache, so a reply both updates the cached list for the
        // request's subscriber id and reaches the listener. Creating the handler registers it
        // before send.
        CharmSubscriberSummaryListRequest request = new CharmSubscriberSummaryListRequest(subscriberId);
        connection.send(request, new CharmListResponseHandler(request, factory.createSubscriberCharmsHandler(callback)));
    }
}
