/*
 * Runnable that sends one statistics request for an id and an extended flag; fetchCharm uses it
 * with the given id and false, and refreshCharm uses it with the current subscriber id and true.
 */
package com.norverex.android.base.charm;

import com.norverex.android.base.connection.ack.CharmResponseHandler;
import com.norverex.android.base.connection.request.CharmSubscriberStatisticsRequest;
import com.norverex.connection.SocketConnection;

class GetCharmTask implements Runnable {
    private final CharmManager.CharmListener callback;
    private final long charmId;
    private final boolean           extended;

    private final SocketConnection  connection;
    private final CharmTaskFactory factory;

    GetCharmTask(long charmId, boolean extended, CharmManager.CharmListener callback, SocketConnection connection, CharmTaskFactory state) {
        this.charmId    = charmId;
        this.extended   = extended;
        this.callback   = callback;
        this.connection = connection;
        this.factory = state;
    }

    @Override
    public void run() {
        // The handler is registered when it is created here, just before send, and is wrapped in a
        // CharmResponseHandler together with the request.
        CharmSubscriberStatisticsRequest request = new CharmSubscriberStatisticsRequest(charmId, extended);
        connection.send(request, new CharmResponseHandler(request, factory.createCharmHandler(callback)));
    }
}
