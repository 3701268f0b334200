/*
 * Exposes a group's summaries as a flow of nullable items, with cancellation.
 */
package com.norverex.android.base.subscriptions.grouprole

interface GroupRoleSubscriberSummaryFlowInteractor {
    fun observeSummaries(groupId: Long): kotlinx.coroutines.flow.Flow<GroupRoleSubscriberFlowSummarySDO?>

    fun cancel(): Unit
}
