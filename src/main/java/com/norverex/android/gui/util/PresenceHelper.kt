package com.norverex.android.gui.util

import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.core.constants.PresenceStatus2

/** Reads a profile's presence for its avatar. */
object PresenceHelper {
    /** Whether the presence counts as online; null when it is not known. */
    @JvmStatic
    fun checkProfile(status: PresenceStatus2.Status?): Boolean? = status?.let { SubscriberUtils.isAvailable(it) }
}
