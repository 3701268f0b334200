package com.norverex.android.gui.chat

import com.norverex.android.base.profiles.Profile

/**
 * Suspend function that checks whether a [Profile] is present.
 */
internal class ProfileNotNullSuspendFunction : suspend (Profile?) -> Boolean {
    override suspend fun invoke(profile: Profile?): Boolean {
        // Only presence is checked; the profile's contents are never looked at.
        return profile != null
    }
}
