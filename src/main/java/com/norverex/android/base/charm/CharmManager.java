/*
 * Gives callers one entry point for charm requests: each public method packs its arguments into a
 * Runnable and hands it to the executor, so the call returns before any network work. When a task
 * runs, it gets a handler from the shared CharmTaskFactory, which registers that handler in the
 * ListenerRegistry, and then sends its request over the SocketConnection. The handler later calls
 * the listener and unregisters itself. Only the subscriber summary list is written into the
 * CharmCache that getCachedCharms reads.
 */
package com.norverex.android.base.charm;

import cache.CharmCache;
import com.norverex.android.base.model.charm.Charm;
import com.norverex.android.base.model.charm.CharmStatistics;
import com.norverex.android.base.model.charm.CharmSummary;
import com.norverex.android.base.model.charm.SelectedCharm;
import com.norverex.android.base.model.charm.SubscriberCharm;
import com.norverex.android.base.model.contact.ContactCharms;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.connection.SocketConnection;
import callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class CharmManager {

    public interface CharmListListener {

        void onCharmList(List<CharmSummary> charms);
    }

    public interface CharmListResultListener {

        void onCharmListResult(List<Charm> charms);
    }

    public interface CharmListener {

        void onCharm(CharmStatistics stats);
    }

    public interface CharmPageListener {

        void onPage(List<SubscriberCharm> items, int offset, int count);
    }

    public interface CharmRangeListener {

        void onRange(List<SubscriberCharm> items, int offset, int count);
    }

    public interface SelectedCharmsListener {

        void onResult(boolean success, List<SelectedCharm> charms);
    }

    public interface ToggleListener {

        void onToggled(boolean active);
    }

    /**
     * Holds pending response handlers until their response has been handled.
     */
    static final class ListenerRegistry {
        /**
         * Holds every handler still waiting for its reply: each handler adds itself when
         * constructed and removes itself at the end of onResponse. Removal uses equals, which none
         * of the handlers override, so it matches by identity. Synchronization makes each add or
         * remove atomic across threads.
         */
        private final List listeners = Collections.synchronizedList(new ArrayList());

        void addListener(ResponseCallback<?, ?> callback) {
            listeners.add(callback);
        }

        void removeListener(ResponseCallback<?, ?> callback) {
            listeners.remove(callback);
        }
    }

    private final Executor                     executor;
    private final SocketConnection             connection;
    private final CharmCache cache  = new CharmCache();
    private final ProfileStateSource           profiles;
    private final CharmTaskFactory factory;

    CharmManager(ProfileStateSource profiles, SocketConnection connection, Executor executor) {
        this.profiles   = profiles;
        this.executor   = executor;
        this.connection = connection;
        // One registry and this manager's cache are shared by every task it creates, through this
        // single factory.
        this.factory = new CharmTaskFactory(new ListenerRegistry(), cache);
    }

    /**
     * Read on the caller's thread when a public method is called, so each task keeps the id that
     * was current when it was queued. A null current Subscriber makes getId throw
     * NullPointerException.
     */
    private long getSubscriberId() {
        Subscriber me = profiles.observeUpdates().getValue();
        return me.getId();
    }

    public void clearCache() {
        cache.clear(true);
    }

    public void setSelectedCharms(List<SubscriberCharm> selectedCharms, ToggleListener callback) {
        // Ids are copied into a new list before queuing, so later changes to the caller's list
        // don't reach the request.
        List<Integer> ids = new ArrayList();
        for (SubscriberCharm selected : selectedCharms) {
            ids.add(selected.id);
        }
        executor.execute(new GetCharmsByIdsTask(ids, callback, connection, factory));
    }

    public List<CharmSummary> getCachedCharms() {
        // Returns whatever the last subscriber list response stored for the current id.
        return cache.get(getSubscriberId());
    }

    public void fetchCharm(long id, CharmListener callback) {
        executor.execute(new GetCharmTask(id, false, callback, connection, factory));
    }

    public void fetchSubscriberCharms(CharmListListener callback) {
        executor.execute(new GetSubscriberCharmsTask(callback, getSubscriberId(), connection, factory));
    }

    public void refreshCharm(CharmListener callback) {
        // Same task as fetchCharm, but for the current subscriber id with extended set to true.
        executor.execute(new GetCharmTask(getSubscriberId(), true, callback, connection, factory));
    }

    public void fetchCharmPage(int offset, int limit, CharmPageListener callback) {
        executor.execute(new GetCharmPageTask(offset, limit, getSubscriberId(), callback, connection, factory));
    }

    public void fetchCharmRange(int offset, int limit, CharmRangeListener callback) {
        executor.execute(new GetCharmRangeTask(offset, limit, getSubscriberId(), callback, connection, factory));
    }

    public void setContactSelectedCharms(ContactCharms contactCharms, SelectedCharmsListener callback) {
        executor.execute(new SetSelectedCharmsTask(contactCharms.getSelectedList(), callback, connection, factory));
    }
}
