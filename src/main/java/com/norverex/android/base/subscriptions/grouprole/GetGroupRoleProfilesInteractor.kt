package com.norverex.android.base.subscriptions.grouprole

import com.norverex.android.base.model.message.network.IntIdETag

/**
 * Profiles come back as List<Any>, so callers cast the elements themselves.
 */
interface GetGroupRoleProfilesInteractor {
    /**
     * Get the role profiles for the given [roleIds] in the given [languageId]
     */
    suspend fun makeRequest(roleIds: List<IntIdETag>, languageId: Int): Result<List<Any>>

    /**
     * Clear the pending requests
     */
    fun cancel()
}
