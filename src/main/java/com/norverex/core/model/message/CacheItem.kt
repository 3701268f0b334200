/*
 * Pairs optional preview URL info with an optional coroutine Job; either may be null.
 */
package com.norverex.core.model.message

import kotlinx.coroutines.Job

data class CacheItem(
    val info: MessagePreviewUrlInfo?,
    val job: Job?
)
