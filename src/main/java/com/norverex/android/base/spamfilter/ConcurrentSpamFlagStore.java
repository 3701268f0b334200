/*
 * Writes whitelist results straight into the map it wraps. SpamFilterController passes its own
 * spamFlags map, so a successful whitelist response updates the controller's state directly.
 */
package com.norverex.android.base.spamfilter;

import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentSpamFlagStore implements SpamFilterController.WhitelistResponseListener.SpamFlagSink {
    public final ConcurrentHashMap flagMap;

    public ConcurrentSpamFlagStore(ConcurrentHashMap flagMap) {
        this.flagMap = flagMap;
    }

    @Override
    public final void store(long userId, SpamFilterController.SpamFlag flag) {
        // Overwrites any existing flag, unlike recordSpamFlag, which keeps a newer timestamp.
        flagMap.put(userId, flag);
    }
}
