/*
 * Keeps per-id listener sets, the last seen hash and profile, and at most one running
 * FallbackRequest per id. A registration or refresh calls tryAcquire, which locks the id in
 * ProfileHashLocks and starts a request at the first source with this object as callback. Results
 * come back through the ProfileCallback methods and are posted to the handler. There they notify
 * the waiting listeners, move them into the settled set and unlock the id, and then finishUpdate
 * either reloads for a hash that arrived meanwhile or runs a queued release.
 */
package com.norverex.android.base.profiles.storage;

import android.os.Handler;
import android.os.Looper;

import com.norverex.android.base.profiles.Profile;
import com.norverex.android.base.profiles.ProfileCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Profile state is modified only on the thread of the given looper. The {@link ProfileCallback}
 * methods and the methods with a post prefix hand their work over to that thread.
 */
class HandlerProfileStorage<T extends Profile> implements ProfileCallback<T> {
    /**
     * Non-persistent callbacks waiting on the running request; taking them notifies and removes
     * them.
     */
    final ListenerRegistry pendingListeners = new ListenerRegistry();
    /**
     * Persistent callbacks waiting on the running request; a terminal request hands them over on
     * its first load.
     */
    private final ListenerRegistry persistentListeners = new ListenerRegistry();
    /**
     * Settled callbacks, told through onProfileUpdated when a later load changes the profile or
     * its hash.
     */
    final ListenerRegistry listeners = new ListenerRegistry();
    private final HashMap hashes = new HashMap();
    private final HashMap profiles = new HashMap();
    private final Set pendingIds = Collections.synchronizedSet(new HashSet<>());
    private final ConcurrentHashMap requests = new ConcurrentHashMap(8, 0.9F, 1);
    private final ProfileStorageChain chain;
    final ProfileHashLocks hashLocks;
    final Handler handler;

    HandlerProfileStorage(Looper looper, ProfileHashLocks hashLocks, List list) {
        this.hashLocks = hashLocks;
        this.chain = new ProfileStorageChain(list);
        this.handler = new Handler(looper);
    }

    private void checkProfileId(long profileId) {
        if (profileId <= 0L) {
            throw new IllegalArgumentException("Illegal profile id: " + profileId);
        }
    }

    private FallbackRequest createRequest(long profileId, String hash, ProfileCallback callback, boolean persistent) {
        // Starts at the first source, since null has no index in the chain, and passes the
        // persistent flag on as the request's terminal flag.
        return new FallbackRequest(this.chain, profileId, hash, callback, ProfileStorageChain.nextFromChain(this.chain, null), null, persistent);
    }

    private void deleteProfile(long profileId) {
        Collection listeners = new LinkedList();
        listeners.addAll(this.pendingListeners.takeListeners(profileId, null));
        listeners.addAll(this.persistentListeners.takeListeners(profileId, null));
        boolean shouldFinish = this.hashLocks.unlockAndCommit(profileId);
        this.listeners.replaceListeners(profileId, listeners);
        this.requests.remove(profileId);
        this.finishUpdate(profileId, shouldFinish);
    }

    private void releaseProfile(long profileId) {
        this.hashes.remove(profileId);
        if (this.listeners.hasListeners(profileId)) {
            // Reloads with an empty hash; if a request is running, the id is queued and
            // finishUpdate posts this release again later.
            if (!this.tryAcquire(profileId, "", false)) {
                this.pendingIds.add(profileId);
            }
        } else {
            this.hashLocks.discard(profileId);
        }

    }

    private void updateProfile(Profile subscriber) {
        Collection listeners = new LinkedList();
        long profileId = subscriber.getId();
        listeners.addAll(this.pendingListeners.takeListeners(profileId, subscriber));
        listeners.addAll(this.persistentListeners.takeListeners(profileId, subscriber));
        this.hashLocks.setLockedHash(profileId, subscriber.getHash());
        // setLockedHash has just stored the loaded hash, so this is true only when a different
        // hash arrived during the load, which finishUpdate then loads.
        boolean e = this.hashLocks.unlockAndCommit(profileId);
        String hash = (String)this.hashes.get(profileId);
        Profile previousSubscriber = (Profile)this.profiles.get(profileId);
        // Settled listeners hear only of a hash or profile different from the last seen; the
        // waiting ones were told by takeListeners and join the settled set after this call, so
        // none is told twice.
        if (!subscriber.getHash().equals(hash) || !subscriber.equals(previousSubscriber)) {
            this.listeners.dispatchChange(subscriber, false);
        }

        this.hashes.put(profileId, subscriber.getHash());
        this.profiles.put(profileId, subscriber);
        this.listeners.replaceListeners(profileId, listeners);
        this.requests.remove(profileId);
        this.finishUpdate(profileId, e);
    }

    private void applyProfile(Profile profile) {
        // Waiting listeners get onProfileLoaded but stay registered; a non-terminal request holds
        // the lock until updateProfile or deleteProfile ends it.
        this.pendingListeners.dispatchUpdate(profile);
        this.persistentListeners.dispatchUpdate(profile);
        long id = profile.getId();
        this.hashes.put(id, profile.getHash());
        FallbackRequest request = (FallbackRequest)this.requests.get(id);
        // A terminal request ends on its first load, and persistent listeners move to the settled
        // set without another call.
        if (request != null && request.isTerminal()) {
            this.hashLocks.setLockedHash(id, profile.getHash());
            boolean shouldFinish = this.hashLocks.unlockAndCommit(id);
            this.requests.remove(id);
            this.listeners.replaceListeners(id, this.persistentListeners.takeAllListeners(id));
            this.finishUpdate(id, shouldFinish);
        }

    }

    private void addListener(long profileId, ProfileCallback callback, boolean persistent, String hash) {
        // Taking the callback out of the settled set keeps it from getting change calls while it
        // waits for a result.
        this.listeners.removeListener(profileId, callback);
        if (persistent) {
            this.persistentListeners.addListener(profileId, callback);
        } else {
            this.pendingListeners.addListener(profileId, callback);
        }

        this.tryAcquire(profileId, hash, persistent);
    }

    private void refreshProfile(long profileId, String hash) {
        // When unlocked, a reload starts only if the hash changed or the id is pinned. When
        // locked, updateHash keeps the hash pending and returns false, and unlockAndCommit later
        // makes finishUpdate reload.
        if (this.hashLocks.updateHash(profileId, hash) || this.isPinned(profileId)) {
            if (this.listeners.hasListeners(profileId)) {
                this.tryAcquire(profileId, hash, false);
            }
        }
    }

    private void finishUpdate(long profileId, boolean shouldFinish) {
        if (shouldFinish) {
            this.tryAcquire(profileId, this.hashLocks.getHash(profileId), false);
        } else {
            synchronized(this.pendingIds) {
                if (this.pendingIds.contains(profileId)) {
                    this.pendingIds.remove(profileId);
                    this.postRelease(profileId);
                }

            }
        }

    }

    @Override
    public void onProfileUnavailable(long profileId) {
        // The id is checked on the calling thread, so a bad id throws there and nothing is posted;
        // the other two callbacks do the same.
        this.checkProfileId(profileId);
        this.handler.post(()-> {
            deleteProfile(profileId);
        });
    }

    void postRelease(long profileId) {
        this.handler.post(()-> {
           releaseProfile(profileId);
        });
    }

    protected boolean isPinned(long subscriberId) {
        return false;
    }

    @Override
    public void onProfileLoaded(Profile profile) {
        this.checkProfileId(profile.getId());
        this.handler.post(()-> {
           applyProfile(profile);
        });
    }

    @Override
    public void onProfileUpdated(Profile subscriber) {
        this.checkProfileId(subscriber.getId());
        this.handler.post(()-> {
          updateProfile(subscriber);
        });
    }

    boolean tryAcquire(long id, String hash, boolean persistent) {
        if (this.hashLocks.isUnlocked(id)) {
            FallbackRequest request = this.createRequest(id, hash, this, persistent);
            this.requests.put(id, request);
            this.hashLocks.lock(id);
            request.load();
            return true;
        } else {
            FallbackRequest existingRequest = (FallbackRequest)this.requests.get(id);
            // A non-persistent caller arriving during a terminal request queues the id; when that
            // request ends, the posted release reloads for the listeners that are settled by then.
            if (!persistent && existingRequest != null && existingRequest.isTerminal()) {
                this.pendingIds.add(id);
            }

            return false;
        }
    }

    void postAddListener(long profileId, String hash, ProfileCallback callback, boolean persistent) {
        this.handler.post(() -> {
           addListener(profileId, callback, persistent, hash);
        });
    }

    void postRefresh(long profileId, String hash) {
        this.handler.post(() -> {
         refreshProfile(profileId, hash);
        });
    }

    private static class ProfileStorageChain implements FallbackRequest.RequestChainFactory {
        private final List storages;

        private ProfileStorageChain(List storages) {
            this.storages = storages;
        }

        static ProfileSource nextFromChain(ProfileStorageChain chain, ProfileSource current) {
            return chain.findNextStorage(current);
        }

        // Returns the storage after the given one, or the first one when the given one is not in the chain.
        private ProfileSource findNextStorage(ProfileSource current) {
            // With sources [A, B], null gives index -1 and so A, A gives B, and B leaves the
            // iterator at the end and gives null.
            int index = this.storages.indexOf(current);
            ListIterator iterator;
            if (index == -1) {
                iterator = this.storages.listIterator(0);
            } else {
                iterator = this.storages.listIterator(index);
                iterator.next();
            }

            return iterator.hasNext() ? (ProfileSource)iterator.next() : null;
        }

        @Override
        public FallbackRequest createNext(FallbackRequest request) {
            ProfileSource current = request.getStorage();
            ProfileSource next = this.findNextStorage(current);
            // The new request reports to the current one, transforms with the current source and
            // keeps its terminal flag; null ends the chain.
            return next == null ? null : new FallbackRequest(this, request.getId(), request.getHash(), request, next, current, request.isTerminal());
        }
    }
}
