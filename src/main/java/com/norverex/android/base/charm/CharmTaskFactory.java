/*
 * Builds the response handler for each kind of charm request and gives every one the same
 * ListenerRegistry, so each handler registers itself when it is constructed. Only the subscriber
 * summary handler also gets the CharmCache, which is how that response reaches getCachedCharms.
 */
package com.norverex.android.base.charm;

import cache.CharmCache;

/**
 * Creates the response handlers for charm requests, sharing the listener registry and cache
 */
class CharmTaskFactory {
    private CharmManager.ListenerRegistry listeners;
    private CharmCache cache;

    CharmTaskFactory(CharmManager.ListenerRegistry listeners, CharmCache cache) {
        this.listeners = listeners;
        this.cache = cache;
    }

    /**
     * Every create method has a side effect: the handler's constructor adds it to the registry, so
     * call one only when its request will actually be sent.
     */
    SetCharmsResponseHandler createSetSelectedCharmsHandler(CharmManager.SelectedCharmsListener callback) {
        return new SetCharmsResponseHandler(callback, listeners);
    }

    GetCharmPageResponseHandler createCharmPageHandler(CharmManager.CharmPageListener callback) {
        return new GetCharmPageResponseHandler(callback, listeners);
    }

    GetCharmsByIdsResponseHandler createCharmIdsHandler(CharmManager.ToggleListener callback) {
        return new GetCharmsByIdsResponseHandler(callback, listeners);
    }

    GetCharmRangeResponseHandler createCharmRangeHandler(CharmManager.CharmRangeListener callback) {
        return new GetCharmRangeResponseHandler(callback, listeners);
    }

    GetCharmResponseHandler createCharmHandler(CharmManager.CharmListener callback) {
        return new GetCharmResponseHandler(callback, listeners);
    }

    GetSubscriberCharmsResponseHandler createSubscriberCharmsHandler(CharmManager.CharmListListener callback) {
        return new GetSubscriberCharmsResponseHandler(callback, listeners, cache);
    }
}
