/*
 * Runnable queued by CharmManager.setSelectedCharms that sends the collected charm ids in one
 * CharmSubscriberDeleteRequest.
 */
package com.norverex.android.base.charm;

import com.norverex.android.base.connection.ack.StatusCodeResponseHandler;
import com.norverex.android.base.connection.request.CharmSubscriberDeleteRequest;
import com.norverex.connection.SocketConnection;

import java.util.Collection;

class GetCharmsByIdsTask implements Runnable {
    private final CharmManager.ToggleListener callback;
    private final Collection        charmIds;
    private final SocketConnection  connection;
    private final CharmTaskFactory factory;

    GetCharmsByIdsTask(Collection<Integer> charmIds, CharmManager.ToggleListener callback, SocketConnection connection, CharmTaskFactory state) {
        this.charmIds   = charmIds;
        this.callback   = callback;
        this.connection = connection;
        this.factory = state;
    }

    @Override
    public void run() {
        // The ids go in as one collection, so an empty list still sends a request. A
        // StatusCodeResponseHandler wraps the registered handler, whose listener learns only
        // success or failure.
        CharmSubscriberDeleteRequest request = new CharmSubscriberDeleteRequest(charmIds);
        connection.send(request, new StatusCodeResponseHandler(request, factory.createCharmIdsHandler(callback)));
    }
}
