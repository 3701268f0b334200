/*
 * Declares a suspending request for one subscriber's group-role summaries, plus a cancel call.
 */
package com.norverex.android.base.subscriptions.grouprole

import com.norverex.android.base.model.grouprole.GroupRoleSubscriberSummarySDO

interface GetGroupRoleSubscriberSummaryInteractor {
    suspend fun makeRequest(subscriberId: Long): Result<List<GroupRoleSubscriberSummarySDO>>

    fun cancel(): Unit
}
