package com.norverex.android.gui.util

import kotlinx.coroutines.CoroutineScope

/**
 * Interface for creating a profile cache
 */
interface GroupRoleCacheFactory {

    /**
     * The default 1000 ms tick surfaces changes at most about once a second.
     */
    fun createCache(
        // scope the cache runs in
        scope: CoroutineScope,

        // interval to check for updates
        invalidateTickMillis: Long = 1000
    ): ProfileCache
}
