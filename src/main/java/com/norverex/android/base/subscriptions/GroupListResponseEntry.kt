/*
 * Immutable record of one group's id, name, myCapabilities value and hash.
 */
package com.norverex.android.base.subscriptions

data class GroupListResponseEntry(
    val groupId: Long,
    val groupName: String,
    val myCapabilities: Int,
    val hash: String
)
