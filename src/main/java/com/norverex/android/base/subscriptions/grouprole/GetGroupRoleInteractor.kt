package com.norverex.android.base.subscriptions.grouprole

import com.norverex.android.base.model.grouprole.GroupRoleSummarySDO

/**
 * Fetches group role summaries; failures are reported through the returned Result.
 */
interface GetGroupRoleInteractor {
    /**
     * Get the role summaries for the given [groupId]
     */
    suspend fun makeRequest(groupId: Long): Result<List<GroupRoleSummarySDO>>

    /**
     * Clear the pending requests
     */
    fun cancel()
}
