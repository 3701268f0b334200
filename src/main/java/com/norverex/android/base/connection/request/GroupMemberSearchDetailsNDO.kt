/*
 * Request payload for searching a group's members, with paging through maxResults and offset.
 */
package com.norverex.android.base.connection.request

import androidx.annotation.Keep

@Keep
data class GroupMemberSearchDetailsNDO(
    val groupId: Long,
    val query: String?,
    val filter: String? = null,
    val maxResults: Int = 50,
    val offset: Int
)
