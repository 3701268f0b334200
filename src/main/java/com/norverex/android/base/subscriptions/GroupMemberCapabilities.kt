/*
 * Immutable record pairing a group and subscriber with their capabilities integer.
 */
package com.norverex.android.base.subscriptions

data class GroupMemberCapabilities(
    val groupId: Long,
    val subscriberId: Long,
    val capabilities: Int
)
