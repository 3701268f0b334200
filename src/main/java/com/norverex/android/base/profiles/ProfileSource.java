/*
 * Contract for observing profiles by id as flows, or requesting them through a ProfileCallback.
 */
package com.norverex.android.base.profiles;

import kotlinx.coroutines.flow.Flow;

public interface ProfileSource<T extends Profile> {

    Flow observeProfile(long profileId, boolean skipCache);

    /**
     * Reads through the cache, because skipCache is passed as false.
     */
    default Flow<com.norverex.android.base.profiles.storage.StatefulResource<Profile>> observeProfileById(long profileId) {
        return observeProfile(profileId,false);
    }

    void subscribe(long profileId, ProfileCallback callback);

    void requestProfile(long profileId, ProfileCallback callback, boolean skipCache);
}
