package com.norverex.android.base.subscriptions.grouprole

/**
 * Unlike assign, this call returns no Result.
 */
interface GroupRoleSubscriberUnassignInteractor {
    /**
     * Unassign the given [roleId] for subscriber [subscriberId] in the group [groupId]
     */
    suspend fun makeRequest(groupId: Long, roleId: Int, subscriberId: Long): Result<Boolean>
}
