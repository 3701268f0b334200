package com.norverex.android.audiostageadminpanel.presentation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * Each new user list is turned into one per-user flow built from that user's group role in this
 * group, and the flows are then passed to FlowListMerger.
 */
internal class SlotsFlatMapLatest1(
    private val viewModel: StageAdminViewModelImpl,
    private val groupId: Long
) {
    // With no users there is nothing to combine, so a single empty list is emitted instead
    public suspend operator fun invoke(collector: FlowCollector<List<com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser>>, value: List<com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser>, ): Unit {
        // The mapped list is spread into an array because FlowListMerger takes its flows as
        // varargs.
        collector.emitAll(value.map { RoleStageFlow(viewModel.groupRoleCache.observeGroupRole(it.id, groupId), it) }.let { if (it.isEmpty()) flowOf(listOf()) else FlowListMerger(it.toTypedArray()) })
    }
}
