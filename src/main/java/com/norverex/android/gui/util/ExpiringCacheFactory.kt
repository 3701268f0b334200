/*
 * Creates a GroupRoleSource tied to a scope; the invalidation tick defaults to 1000 ms.
 */
package com.norverex.android.gui.util

import kotlinx.coroutines.CoroutineScope

interface ExpiringCacheFactory {
    fun create(scope: CoroutineScope, invalidateTickMillis: Long = 1000): GroupRoleSource
}
