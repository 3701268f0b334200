/*
 * Callbacks for a profile request: unavailable by id, loaded, or updated.
 */
package com.norverex.android.base.profiles;

public interface ProfileCallback<T extends Profile> {
    void onProfileUnavailable(long profileId);

    void onProfileLoaded(T user);

    void onProfileUpdated(T user);
}
