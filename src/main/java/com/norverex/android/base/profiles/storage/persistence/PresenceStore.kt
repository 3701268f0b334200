package com.norverex.android.base.profiles.storage.persistence

import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.ProfileSource

/**
 * The presence cache as a source of subscriber profiles in the storage chain.
 */
interface PresenceStore : PresenceCache, ProfileSource<Subscriber>
