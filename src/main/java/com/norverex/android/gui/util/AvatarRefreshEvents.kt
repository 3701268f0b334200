package com.norverex.android.gui.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** Avatar refresh events: each is the changed avatar's key; subscribers' avatars are read again on each one. */
object AvatarRefreshEvents {
    private val events = MutableSharedFlow<String>(extraBufferCapacity = 16)

    fun updates(): Flow<String> = events
}
