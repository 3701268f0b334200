/*
 * Delivers the result of an expired-list request to a CharmRangeListener and then unregisters from
 * the shared registry.
 */
package com.norverex.android.base.charm;

import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.CharmSubscriberExpiredListRequest;
import com.norverex.android.base.model.charm.SubscriberCharm;
import com.norverex.common.Logger;
import callback.ResponseCallback;

import java.util.List;

class GetCharmRangeResponseHandler implements ResponseCallback<List<SubscriberCharm>, CharmSubscriberExpiredListRequest> {

    private static final String TAG = "m";

    private final CharmManager.CharmRangeListener callback;
    private final CharmManager.ListenerRegistry listeners;

    GetCharmRangeResponseHandler(CharmManager.CharmRangeListener callback, CharmManager.ListenerRegistry listeners) {
        this.callback = callback;
        this.listeners = listeners;
        listeners.addListener(this);
    }

    @Override
    public void onResponse(ServerResponse response, CharmSubscriberExpiredListRequest request) {
        Logger.debug(TAG, "onResponse(): code=" + response.getCode());

        // A null offset or limit becomes 0. The listener's count receives the requested limit, so
        // offset 0 and limit 25 give onRange(data, 0, 25) whatever the size of the list.
        final int offset = request.getOffset() == null ? 0 : request.getOffset();
        final int limit = request.getLimit() == null ? 0 : request.getLimit();
        // There is no isSuccess check and no null check on callback. If the listener throws, the
        // handler stays registered.
        this.callback.onRange((List<SubscriberCharm>) response.getData(), offset, limit);

        listeners.removeListener(this);
    }
}
