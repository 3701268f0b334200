/*
 * Runnable queued by CharmManager.fetchCharmRange that sends one expired-list request for the
 * subscriber id, offset and limit captured when it was queued.
 */
package com.norverex.android.base.charm;

import com.norverex.android.base.connection.ack.CharmCollectionResponseHandler;
import com.norverex.android.base.connection.request.CharmSubscriberExpiredListRequest;
import com.norverex.connection.SocketConnection;

class GetCharmRangeTask implements Runnable {
    private final int                          offset;
    private final int                          limit;
    private final CharmManager.CharmRangeListener callback;
    private final long           subscriberId;
    private final SocketConnection connection;
    private final CharmTaskFactory factory;

    GetCharmRangeTask(int offset, int limit, long subscriberId, CharmManager.CharmRangeListener callback, SocketConnection connection, CharmTaskFactory state) {
        this.offset       = offset;
        this.limit        = limit;
        this.callback     = callback;
        this.subscriberId = subscriberId;
        this.connection   = connection;
        this.factory = state;
    }

    @Override
    public void run() {
        // Creating the handler registers it before send. The CharmCollectionResponseHandler
        // wrapper receives both the request and that handler, which pairs this request type with
        // the range listener.
        CharmSubscriberExpiredListRequest request = new CharmSubscriberExpiredListRequest(subscriberId, offset, limit);
        connection.send(request, new CharmCollectionResponseHandler(request, factory.createCharmRangeHandler(callback)));
    }
}
