package com.norverex.android.base.profiles.storage;

import java.util.HashMap;

/**
 * Keeps the known hash of each profile id and the id/hash locks held while a profile is loaded.
 * Hash updates that arrive while an id is locked are kept pending and committed on unlock.
 */
public class ProfileHashLocks {
    private final HashMap hashes = new HashMap();
    /**
     * Presence of a key means locked, so a stored value must never be null.
     */
    private final HashMap locks = new HashMap();
    /**
     * Filled only while an id is locked; emptied on unlock.
     */
    private final HashMap pendingHashes = new HashMap();

    ProfileHashLocks() {
    }

    /**
     * A pending hash wins, so callers see the newest hash even during a load.
     */
    synchronized String getHash(long id) {
        String hash = (String)this.pendingHashes.get(id);
        return hash == null ? (String)this.hashes.get(id) : hash;
    }

    synchronized boolean isUnlocked(long id) {
        return this.locks.get(id) == null;
    }

    synchronized void lock(long id) {
        if (this.locks.get(id) != null) {
            throw new AlreadyLockedException();
        } else {
            // The "unknown" placeholder keeps the lock value non-null, since a null value would
            // read as unlocked.
            String currentHash = this.hashes.get(id) == null ? "unknown" : (String)this.hashes.get(id);
            this.locks.put(id, currentHash);
        }
    }

    /**
     * Removes previously known hash of the profile, unless the id is locked.
     *
     * @param id the profile id
     */
    synchronized void discard(long id) {
        if (this.locks.get(id) == null) {
            this.hashes.remove(id);
        }
    }

    /**
     * Unlocks this id/hash pair and commits a pending hash update if there is one.
     * @param id the id to unlock
     * @return true if a pending hash was committed and it differs from the previous hash
     */
    synchronized boolean unlockAndCommit(long id) {
        if (this.locks.get(id) == null) {
            throw new NotLockedException();
        } else {
            this.locks.remove(id);
            String previousHash = (String)this.hashes.get(id);
            String newHash = (String)this.pendingHashes.remove(id);
            if (newHash != null) {
                this.hashes.put(id, newHash);
                // E.g. stored "a": pending "b" returns true, pending "a" returns false.
                return !newHash.equals(previousHash);
            } else {
                return false;
            }
        }
    }

    /**
     * Updates the hash of a profile; while the id is locked the hash is kept pending.
     * @param id the id to change
     * @param hash the new hash value
     * @return true if the id was unlocked and the hash differs from the stored one,
     *         false in all the other cases
     */
    synchronized boolean updateHash(long id, String hash) {
        if (this.locks.get(id) == null) {
            // HashMap.put returns the previous value, so the first hash for an id counts as
            // changed. The hash must not be null.
            boolean updated = !hash.equals(this.hashes.put(id, hash));
            return updated;
        } else {
            this.pendingHashes.put(id, hash);
            this.locks.put(id, hash);
            return false;
        }
    }

    /**
     * @param id a locked profile id
     * @param hash a hash
     */
    synchronized void setLockedHash(long id, String hash) {
        if (this.locks.get(id) == null) {
            throw new NotLockedException();
        } else {
            // The pending hash is left alone, so a newer one still wins at unlock.
            this.hashes.put(id, hash);
            this.locks.put(id, hash);
        }
    }

    class NotLockedException extends RuntimeException {
        NotLockedException() {
            super("You cannot do this when id/hash is not locked");
        }
    }

    class AlreadyLockedException extends RuntimeException {
        AlreadyLockedException() {
            super("You cannot do this when id/hash is already locked");
        }
    }
}
