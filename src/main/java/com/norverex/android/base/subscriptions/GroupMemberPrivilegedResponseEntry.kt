/*
 * Response pairing a group member's capabilities with that subscriber's hash.
 */
package com.norverex.android.base.subscriptions

data class GroupMemberPrivilegedResponseEntry(
    val groupMemberCapabilities: GroupMemberCapabilities,
    val subscriberHash: String
)
