/*
 * Group entry built from a response by copying its id, its name and the user's capabilities
 * unchanged.
 */
package com.norverex.android.base.subscriptions

data class GroupListEntry(
    val groupId: Long,
    val groupName: String,
    val myCapabilities: Int,
) {
    companion object {
        fun fromResponse(responseEntry: GroupListResponseEntry): GroupListEntry {
            return GroupListEntry(
                groupId = responseEntry.groupId,
                groupName = responseEntry.groupName,
                myCapabilities = responseEntry.myCapabilities
            )
        }
    }
}
