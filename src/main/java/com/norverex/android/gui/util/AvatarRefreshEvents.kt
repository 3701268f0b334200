package com.norverex.android.gui.util

import com.norverex.android.NorverexApplication
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Avatar refresh events: each is the changed avatar's key (hers, from her profile as the app loads it or the server
 * pushes it; a new collector gets the current one at once); subscribers' avatars are read again on each one.
 */
object AvatarRefreshEvents {
    fun updates(): Flow<String> =
        NorverexApplication.getInstance().profileManager.observeUpdates().map { it.iconHash.orEmpty() }.distinctUntilChanged()
}
