/*
 * Adds onProfileNotFound to ProfileCallback; FallbackRequest answers it by trying the next source
 * in the chain.
 */
package com.norverex.android.base.profiles.storage;

import com.norverex.android.base.profiles.Profile;
import com.norverex.android.base.profiles.ProfileCallback;

public interface NotFoundListener<T extends Profile> extends ProfileCallback<T> {
    void onProfileNotFound(long id);
}
