/*
 * Declares group operations whose callbacks pair a result type with the request type sent.
 * updateGroup and joinGroup report a Group, requestJoinGroup reports Unit,
 * updateGroupMemberAdminStatus reports Boolean, and leaveGroup takes no callback.
 */
package com.norverex.core.controller.group

import com.norverex.android.base.connection.request.GroupCreateRequest
import com.norverex.android.base.connection.request.GroupMemberAddRequest
import com.norverex.android.base.connection.request.GroupMemberUpdateRequest
import com.norverex.android.base.connection.request.GroupProfileUpdateRequest
import com.norverex.android.base.profiles.Group
import com.norverex.core.constants.UserStatuses.UserStatus
import callback.ResponseCallback

interface GroupService {
    fun leaveGroup(groupId: Long)
    fun updateGroup(group: Group, listener: ResponseCallback<Group, GroupCreateRequest>?)
    /**
     * This is the only method here whose listener is non-nullable and has no default.
     */
    fun joinGroup(
        group: Group,
        canEditPassword: Boolean,
        password: String?,
        passworded: Boolean,
        listener: ResponseCallback<Group, GroupProfileUpdateRequest>
    )

    fun requestJoinGroup(groupId: Long, password: String?, referredBy: String?, listener: ResponseCallback<Unit, GroupMemberAddRequest>?)
    fun updateGroupMemberAdminStatus(status: UserStatus, userId: Long, groupId: Long, listener: ResponseCallback<Boolean, GroupMemberUpdateRequest>? = null)
}
