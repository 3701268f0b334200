package com.norverex.android.base.charm;

import cache.CharmCache;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.CharmSubscriberSummaryListRequest;
import com.norverex.android.base.model.charm.CharmSummary;
import com.norverex.common.Logger;
import callback.ResponseCallback;

import java.util.List;

class GetSubscriberCharmsResponseHandler implements ResponseCallback<List<CharmSummary>, CharmSubscriberSummaryListRequest> {

    private static final String TAG = "o";

    private final CharmManager.CharmListListener callback;
    private final CharmManager.ListenerRegistry listeners;

    private final CharmCache cache;

    GetSubscriberCharmsResponseHandler(CharmManager.CharmListListener callback, CharmManager.ListenerRegistry listeners, CharmCache cache) {
        this.callback = callback;
        this.listeners = listeners;
        this.cache = cache;
        this.listeners.addListener(this);
    }

    @Override
    public void onResponse(ServerResponse response, CharmSubscriberSummaryListRequest request) {
        Logger.debug(TAG, "onResponse(): code=" + response.getCode());

        // Stored under the request's subscriber id before the listener runs, so getCachedCharms
        // already sees the new list inside onCharmList. A failed response stores null, which
        // drops the subscriber's cached list.
        final List<CharmSummary> list = response.isSuccess() ? (List<CharmSummary>) response.getData() : null;
        this.cache.put(request.getSubscriberId(), list);
        this.callback.onCharmList(list);

        listeners.removeListener(this);
    }

}
