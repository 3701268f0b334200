/*
 * Runnable queued by CharmManager.setContactSelectedCharms that sends a contact's selected charms
 * as one RequestCharmSubscriberSetSelected.
 */
package com.norverex.android.base.charm;

import com.norverex.android.base.connection.ack.IntegerResponseHandler;
import com.norverex.android.base.connection.request.RequestCharmSubscriberSetSelected;
import com.norverex.android.base.model.charm.SelectedCharm;
import com.norverex.connection.SocketConnection;

import java.util.List;

class SetSelectedCharmsTask implements Runnable {
    /**
     * Held as given, with no copy made here, so changes to the list before run executes reach the
     * request.
     */
    private final List                          charms;
    private final CharmManager.SelectedCharmsListener callback;
    private final SocketConnection              connection;
    private final CharmTaskFactory factory;

    SetSelectedCharmsTask(List<SelectedCharm> charms, CharmManager.SelectedCharmsListener callback, SocketConnection connection, CharmTaskFactory state) {
        this.charms     = charms;
        this.callback   = callback;
        this.connection = connection;
        this.factory = state;
    }

    @Override
    public void run() {
        // The IntegerResponseHandler wraps the registered handler, and SetCharmsResponseHandler
        // later reads the selected list back from this request.
        RequestCharmSubscriberSetSelected request = new RequestCharmSubscriberSetSelected(charms);
        connection.send(request, new IntegerResponseHandler(request, factory.createSetSelectedCharmsHandler(callback)));
    }
}
