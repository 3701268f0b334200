/*
 * One attempt to load a profile from one source in the chain, acting as that source's
 * NotFoundListener. When the source reports not found, the chain factory builds a request for the
 * next source whose listener is this request, so results travel back through every earlier request
 * to the original callback. At each hop back, updated profiles pass through the previous source's
 * transformProfile. When the chain runs out, the original callback gets onProfileUnavailable.
 */
package com.norverex.android.base.profiles.storage;

import com.norverex.android.base.profiles.Profile;
import com.norverex.android.base.profiles.ProfileCallback;

import java.util.concurrent.atomic.AtomicBoolean;

class FallbackRequest<T extends Profile> implements NotFoundListener<T> {
    private AtomicBoolean notified;
    private RequestChainFactory<T> chain;
    private long profileId;
    private String hash;
    private ProfileCallback listener;
    private ProfileSource<T> storage;
    private ProfileSource<T> transformStorage;
    private boolean terminal;

    FallbackRequest(RequestChainFactory<T> chain, long profileId, String hash, ProfileCallback listener,
                    ProfileSource<T> storage, ProfileSource<T> transformStorage, boolean terminal) {
        this.notified = new AtomicBoolean(false);
        this.chain = chain;
        this.profileId = profileId;
        this.hash = hash;
        this.listener = listener;
        this.storage = storage;
        this.transformStorage = transformStorage;
        this.terminal = terminal;
    }

    @Override
    public void onProfileUnavailable(long profileId) {
        this.listener.onProfileUnavailable(profileId);
    }

    @Override
    public void onProfileNotFound(long profileId) {
        // getAndSet lets the move to the next source happen at most once; a second report throws.
        if (this.notified.getAndSet(true)) {
            throw new IllegalStateException("Not expecting a profileNotFound call a second time");
        } else {
            FallbackRequest request = this.createNext();
            if (request != null) {
                request.load();
            } else {
                this.listener.onProfileUnavailable(profileId);
            }

        }
    }

    String getHash() {
        return this.hash;
    }

    long getId() {
        return this.profileId;
    }

    ProfileSource<T> getStorage() {
        return this.storage;
    }

    ProfileSource<T> getTransformStorage() {
        return this.transformStorage;
    }

    public RequestChainFactory<T> getChain() {
        return this.chain;
    }

    FallbackRequest<T> createNext() {
        return this.getChain().createNext(this);
    }

    void load() {
        this.getStorage().load(this.getId(), this.getHash(), this);
    }

    boolean isTerminal() {
        return this.terminal;
    }

    @Override
    public void onProfileLoaded(Profile subscriber) {
        this.listener.onProfileLoaded(subscriber);
        // A non-terminal request delivers the loaded profile and then keeps walking the chain as
        // if not found; a terminal one stops here, as does one that has already moved on.
        if (!this.notified.get() && !this.terminal) {
            this.onProfileNotFound(subscriber.getId());
        }

    }

    @Override
    public void onProfileUpdated(Profile subscriber) {
        ProfileSource<T> transformStorage = this.getTransformStorage();
        // transformStorage is the source before this one and null for the first request, so each
        // hop back applies one earlier source's transform.
        Profile updatedSubscriber = transformStorage != null ? transformStorage.transformProfile(subscriber) : subscriber;
        this.listener.onProfileUpdated(updatedSubscriber);
    }

    interface RequestChainFactory<T extends Profile> {
        FallbackRequest<T> createNext(FallbackRequest<T> current);
    }
}
