/*
 * Front of the profile repository: it checks ids and the source list, then hands every call to a
 * HandlerProfileStorage on one looper thread, sharing one ProfileHashLocks with it. Requests read
 * the current hash on the calling thread and post a listener registration, while refreshes and
 * releases are posted unchanged.
 */
package com.norverex.android.base.profiles.storage;

import android.os.HandlerThread;
import android.os.Looper;

import com.norverex.android.base.profiles.Profile;
import com.norverex.android.base.profiles.ProfileCallback;
import com.norverex.android.base.profiles.ProfileRepo;

import java.util.LinkedList;
import java.util.List;

public class BaseProfileStorage<T extends Profile> implements ProfileRepo<T> {
    private final ProfileHashLocks hashLocks = new ProfileHashLocks();
    private final HandlerProfileStorage storage;

    public BaseProfileStorage(Looper looper, List<ProfileSource<T>> storages) {
        if (storages == null || storages.size() == 0) {
            throw new IllegalArgumentException("At least one ProfileStorage has to be provided");
        }

        // Copying keeps later changes to the caller's list out of the source chain.
        storages = new LinkedList<>(storages);
        if (looper == null) {
            looper = this.createLooper();
        }

        // This runs from the constructor, so an override runs before the subclass's field
        // initializers and constructor body.
        this.storage = this.createStorage(looper, this.hashLocks, storages);
    }

    private Looper createLooper() {
        HandlerThread thread = new HandlerThread("Looper-" + this.getClass().getSimpleName());
        thread.start();
        return thread.getLooper();
    }

    @Override
    public void subscribe(long id, ProfileCallback callback) {
        this.requestProfile(id, callback, false);
    }

    @Override
    public kotlinx.coroutines.flow.Flow observeProfile(long id, boolean fromNetworkOnly) {
        return ProfileRepoExtensionKt.observeProfile(this, id , fromNetworkOnly);
    }

    @Override
    public void requestProfile(long id, ProfileCallback callback, boolean fromNetworkOnly) {
        if (id <= 0L) {
            throw new IllegalArgumentException("Illegal profile id: " + id);
        } else {
            String hash = this.hashLocks.getHash(id);
            // fromNetworkOnly travels as the persistent flag, so such a request stops at the first
            // source that loads the profile; subscribe passes false.
            this.storage.postAddListener(id, hash, callback, fromNetworkOnly);
        }
    }

    protected HandlerProfileStorage createStorage(Looper looper, ProfileHashLocks hashLocks, List storages) {
        return new HandlerProfileStorage(looper, hashLocks, storages);
    }

    public void scheduleRelease(long id) {
        this.storage.postRelease(id);
    }

    public void scheduleRefresh(long id, String hash) {
        this.storage.postRefresh(id, hash);
    }
}
