package com.norverex.android.audiostageadminpanel.presentation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * Pairs each user with their group role flow in this group, then passes the flows to
 * CombinedStageListFlow.
 */
internal class SlotsFlatMapLatest2(
    private val viewModel: StageAdminViewModelImpl,
    private val groupId: Long
) {
    // With no users there is nothing to combine, so a single empty list is emitted instead
    public suspend operator fun invoke(collector: FlowCollector<List<com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser>>, value: List<com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser>, ): Unit {
        // The spread turns the mapped list into the varargs that CombinedStageListFlow takes.
        collector.emitAll(value.map { ModeratorStageFlow(viewModel.groupRoleCache.observeGroupRole(it.id, groupId), it) }.let { if (it.isEmpty()) flowOf(listOf()) else CombinedStageListFlow(it.toTypedArray()) })
    }
}
