/*
 * Tracks a string hash per id and lets callers lock an id so that incoming updates are held back
 * until unlock. While an id is locked, updateHash parks the new value in pendingHashes, and
 * getHash already returns it. unlock moves the pending value into hashes and reports whether it
 * differs from the stored one. An id counts as locked while lockedIds holds a non-null value for
 * it. Every method is synchronized on the instance.
 */
package com.norverex.android.base.profiles.storage;

import android.annotation.SuppressLint;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class HashRepo {

    private final HashMap<Long, String> hashes = new HashMap<>();
    private final HashMap<Long, String> lockedIds = new HashMap<>();
    private final HashMap<Long, String> pendingHashes = new HashMap<>();

    HashRepo() {}

    synchronized String getHash(long id) {
        String pending = pendingHashes.get(id);
        return (pending == null) ? hashes.get(id) : pending;
    }

    synchronized void setHash(long id, String hash) {
        String lockedId = lockedIds.get(id);
        // Only a locked id may be set. A pending value from updateHash still replaces this one at
        // unlock.
        if (lockedId == null) {
            throw new HashNotLockedException();
        }

        hashes.put(id, hash);
        lockedIds.put(id, hash);
    }

    synchronized void lock(long id) {
        if (lockedIds.get(id) != null) {
            throw new HashAlreadyLockedException();
        }

        // A placeholder is stored when no hash is known, because a null value would read as
        // unlocked.
        String hash = (hashes.get(id) == null) ? "unknown" : hashes.get(id);
        lockedIds.put(id, hash);
    }

    synchronized void discardUnlocked(long id) {
        String lockedId = lockedIds.get(id);
        if (lockedId == null) {
            hashes.remove(id);
        }
    }

    synchronized boolean unlock(long id) {
        if (lockedIds.get(id) == null) {
            throw new HashNotLockedException();
        }

        lockedIds.remove(id);

        String got = hashes.get(id);

        String pending = pendingHashes.remove(id);
        if (pending != null) {
            hashes.put(id, pending);
            // For example, with "a" stored and "b" pending, hashes becomes "b" and this returns
            // true. With "a" pending, it returns false.
            return !pending.equals(got);
        }

        return false;
    }

    synchronized boolean updateHash(long id, String hash) {
        if (lockedIds.get(id) == null) {
            // HashMap.put returns the previous value, so the first hash for an id compares against
            // null and returns true. A null hash throws NullPointerException.
            return !hash.equals(hashes.put(id, hash));

        } else {
            pendingHashes.put(id, hash);
            lockedIds.put(id, hash);
            return false;
        }
    }

    synchronized boolean isUnlocked(long id) {
        return lockedIds.get(id) == null;
    }

    class HashAlreadyLockedException extends RuntimeException {
        HashAlreadyLockedException() {
            super("You cannot do this when id/hash is already locked");
        }
    }

    class HashNotLockedException extends RuntimeException {
        HashNotLockedException() {
            super("You cannot do this when id/hash is not locked");
        }
    }
}
