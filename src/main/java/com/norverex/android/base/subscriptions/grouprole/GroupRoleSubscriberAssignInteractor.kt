package com.norverex.android.base.subscriptions.grouprole

/**
 * A null replaceWith means no existing holder is being replaced.
 */
interface GroupRoleSubscriberAssignInteractor {
    /**
     * Assign the given [roleId] for subscriber [subscriberId] to the group [groupId], replacing [replaceWith] if it applies
     */
    suspend fun makeRequest(groupId: Long, roleId: Int, replaceWith: Long?, subscriberId: Long): Result<Unit>
}
