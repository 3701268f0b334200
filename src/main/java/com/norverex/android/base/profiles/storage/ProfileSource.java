/*
 * A source in the fallback chain: loads by id and hash, reporting to a NotFoundListener.
 */
package com.norverex.android.base.profiles.storage;

import com.norverex.android.base.profiles.Profile;

public interface ProfileSource<T extends Profile> {
    void load(long id, String hash, NotFoundListener listener);
    Profile transformProfile(Profile profile);
}
