/*
 * A search hit holding an id, a hash, a resource kind and a reason string.
 */
package com.norverex.android.base.connection.ack

import androidx.annotation.Keep

@Keep
data class SearchResult(
    val id: Long,
    val hash: String,
    val type: ResourceType,
    val reason: String
)
