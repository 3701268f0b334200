/*
 * Runnable queued by CharmManager.fetchCharmPage that sends one active-list page request for a
 * fixed subscriber, offset and limit.
 */
package com.norverex.android.base.charm;

import com.norverex.android.base.connection.ack.CharmEntryListResponseHandler;
import com.norverex.android.base.connection.request.CharmSubscriberActiveListRequest;
import com.norverex.connection.SocketConnection;

class GetCharmPageTask implements Runnable {
    private       int                        offset;
    private       int                        limit;
    private final CharmManager.CharmPageListener callback;
    private final long           subscriberId;
    private final SocketConnection connection;

    private final CharmTaskFactory factory;

    GetCharmPageTask(int offset, int limit, long subscriberId, CharmManager.CharmPageListener callback, SocketConnection connection, CharmTaskFactory state) {
        this.offset       = offset;
        this.limit        = limit;
        this.callback     = callback;
        this.subscriberId = subscriberId;
        this.connection   = connection;
        this.factory = state;
    }

    @Override
    public void run() {
        // Creating the handler registers it, and this happens before send, so the handler is
        // already in the registry before any reply can be handled. The
        // CharmEntryListResponseHandler wrapper is given both the request and that handler.
        CharmSubscriberActiveListRequest request = new CharmSubscriberActiveListRequest(subscriberId, offset, limit);
        connection.send(request, new CharmEntryListResponseHandler(request, factory.createCharmPageHandler(callback)));
    }
}
