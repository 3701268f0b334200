/*
 * Callbacks for group list changes: one group added, removed by id, or updated, or all groups
 * loaded.
 */
package com.norverex.android.base.subscriptions

interface GroupListListener {

    fun onGroupAdded(group: GroupListEntry)
    fun onGroupRemoved(groupId: Long)
    fun onGroupsLoaded(groups: List<GroupListEntry>)
    fun onGroupUpdated(group: GroupListEntry)

}
