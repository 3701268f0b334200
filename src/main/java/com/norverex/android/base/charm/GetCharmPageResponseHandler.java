/*
 * Delivers the result of an active-list page request to a CharmPageListener and then unregisters
 * from the shared registry.
 */
package com.norverex.android.base.charm;

import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.CharmSubscriberActiveListRequest;
import com.norverex.android.base.model.charm.SubscriberCharm;
import com.norverex.common.Logger;
import callback.ResponseCallback;

import java.util.List;

class GetCharmPageResponseHandler implements ResponseCallback<List<SubscriberCharm>, CharmSubscriberActiveListRequest> {

    private static final String TAG = "k";

    private final CharmManager.CharmPageListener callback;
    private final CharmManager.ListenerRegistry listeners;

    GetCharmPageResponseHandler(CharmManager.CharmPageListener callback, CharmManager.ListenerRegistry listeners) {
        this.callback = callback;
        this.listeners = listeners;
        listeners.addListener(this);
    }

    @Override
    public void onResponse(ServerResponse response, CharmSubscriberActiveListRequest request) {
        Logger.debug(TAG, "onResponse(): code=" + response.getCode());

        // A null offset or limit in the request becomes 0. For offset 20 and limit 10 the listener
        // gets onPage(data, 20, 10), so its count argument is the requested limit, not the size of
        // the list.
        final int offset = request.getOffset() == null ? 0 : request.getOffset();
        final int limit = request.getLimit() == null ? 0 : request.getLimit();
        // Data is passed on without checking isSuccess, and callback must not be null.
        this.callback.onPage((List<SubscriberCharm>) response.getData(), offset, limit);

        listeners.removeListener(this);
    }
}
