/*
 * Reads and sets, per group id, whether that group is muted.
 */
package com.norverex.android.gui.group.profile

interface GroupMuteStore {
    fun isGroupMuted(groupId: Long): Boolean
    fun setGroupMuted(groupId: Long, muted: Boolean)
}
