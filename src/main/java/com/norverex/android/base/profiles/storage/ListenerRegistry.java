/*
 * Holds, per profile id, a set of weak references to callbacks, so a callback no longer strongly
 * held elsewhere drops out without being removed. Read paths prune cleared references and delete
 * an id's entry once its set is empty. dispatch walks a set, calls one ProfileCallback method on
 * each live callback and can remove them as it goes, and takeListeners uses it to notify and hand
 * over all waiting callbacks at once.
 */
package com.norverex.android.base.profiles.storage;

import com.norverex.android.base.profiles.Profile;
import com.norverex.android.base.profiles.ProfileCallback;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

class ListenerRegistry<T extends Profile> {
    /**
     * Each set is a plain HashSet of WeakReference, which compares by identity, so the same
     * callback added twice is kept twice and notification order is unspecified.
     */
    private final ConcurrentHashMap listenersById = new ConcurrentHashMap(8, 0.9F, 1);

    // Drops cleared references and the given callback, and the whole entry once it is empty.
    private void pruneListeners(long id, ProfileCallback callbackToRemove) {
        Collection listeners = (Collection)this.listenersById.get(id);
        if (listeners != null) {
            Iterator iterator = listeners.iterator();

            while(true) {
                ProfileCallback listener;
                do {
                    if (!iterator.hasNext()) {
                        if (listeners.isEmpty()) {
                            this.listenersById.remove(id);
                        }

                        return;
                    }

                    listener = (ProfileCallback)((WeakReference)iterator.next()).get();
                } while(listener != null && !listener.equals(callbackToRemove));

                iterator.remove();
            }
        }
    }

    private Collection createListenerSet(long profileId) {
        HashSet set = new HashSet();
        this.listenersById.put(profileId, set);
        return set;
    }

    private static boolean isAlive(WeakReference ref) {
        return ref.get() != null;
    }

    private static boolean hasLiveListeners(Map.Entry shouldBeObjectButOkay) {
        Collection listeners = (Collection)shouldBeObjectButOkay.getValue();
        return listeners.stream().filter((ref) -> {
            return isAlive((WeakReference)ref);
        }).count() > 0L;
    }

    private static void notifyNotFound(long subscriberId, ProfileCallback callback) {
        callback.onProfileUnavailable(subscriberId);
    }

    private static void notifyUpdated(Profile profile, ProfileCallback callback) {
        callback.onProfileLoaded(profile);
    }

    private static void notifyChanged(Profile profile, ProfileCallback callback) {
        callback.onProfileUpdated(profile);
    }

    private void dispatch(long profileId, ListenerAction action, boolean remove) {
        Collection listeners = (Collection)this.listenersById.get(profileId);
        if (listeners != null) {
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
                ProfileCallback listener = (ProfileCallback)((WeakReference)iterator.next()).get();
                if (listener != null) {
                    action.accept(listener);
                }

                // With remove set, every visited reference goes after its call; otherwise only
                // cleared ones do.
                if (remove || listener == null) {
                    iterator.remove();
                }
            }

            if (listeners.isEmpty()) {
                this.listenersById.remove(profileId);
            }
        }

    }

    private void dispatchNotFound(long profileId) {
        this.dispatch(profileId, (listener) -> {
            notifyNotFound(profileId, listener);
        }, true);
    }

    void addListener(long profileId, ProfileCallback callback) {
        // Pruning first keeps cleared references from piling up in sets that otherwise only grow
        // here.
        this.pruneListeners(profileId, null);
        Collection listeners = (Collection)this.listenersById.get(profileId);
        if (listeners == null) {
            listeners = this.createListenerSet(profileId);
        }

        listeners.add(new WeakReference(callback));
    }

    /**
     * The given references are added to the existing set, not swapped in for it; cleared ones are
     * first removed from the given collection in place.
     */
    void replaceListeners(long profileId, Collection newListeners) {
        Iterator iterator = newListeners.iterator();

        while(iterator.hasNext()) {
            WeakReference listener = (WeakReference)iterator.next();
            if (((ProfileCallback)listener.get()) == null) {
                iterator.remove();
            }
        }

        this.pruneListeners(profileId, null);
        Collection listeners = (Collection)this.listenersById.get(profileId);
        if (listeners == null) {
            listeners = this.createListenerSet(profileId);
        }

        listeners.addAll(newListeners);
    }

    List getIdsWithListeners() {
        // Reports only ids with at least one live reference; nothing is pruned here.
        return (List)this.listenersById.entrySet().stream().filter((e) -> {
            return hasLiveListeners((Map.Entry<Long, Collection<WeakReference<ProfileCallback>>>)e);
        }).map((e) -> ((Map.Entry)e).getKey()).collect(Collectors.toList());
    }

    boolean hasListeners(long profileId) {
        this.pruneListeners(profileId, null);
        Collection listeners = (Collection)this.listenersById.get(profileId);
        return listeners != null && !listeners.isEmpty();
    }

    void dispatchUpdate(Profile profile) {
        this.dispatch(profile.getId(), (listener) -> {
            notifyUpdated(profile, listener);
        }, false);
    }

    void dispatchChange(Profile profile, boolean remove) {
        this.dispatch(profile.getId(), (listener) -> {
            notifyChanged(profile, listener);
        }, remove);
    }

    /**
     * Returns a copy of the waiting references taken before they are notified and removed:
     * onProfileUnavailable for a null profile, onProfileUpdated otherwise. An id without entries
     * gives an immutable empty list and no calls.
     */
    Collection takeListeners(long profileId, Profile profile) {
        Collection listeners = (Collection)this.listenersById.get(profileId);
        if (listeners != null && !listeners.isEmpty()) {
            Collection previous = new LinkedList(listeners);
            if (profile == null) {
                this.dispatchNotFound(profileId);
            } else {
                this.dispatchChange(profile, true);
            }

            return previous;
        } else {
            return Collections.emptyList();
        }
    }

    Collection takeAllListeners(long profileId) {
        this.pruneListeners(profileId, null);
        // Cleared references are pruned first, and the entry is removed without any callback; the
        // returned set is the registry's own set, no longer mapped.
        Collection result = (Collection)this.listenersById.remove(profileId);
        return result == null ? Collections.emptyList() : result;
    }

    void removeListener(long profileId, ProfileCallback callback) {
        // Removes every reference whose callback equals the given one, along with cleared ones.
        this.pruneListeners(profileId, callback);
    }

    private interface ListenerAction<T extends Profile> {
        void accept(ProfileCallback listener);
    }
}
