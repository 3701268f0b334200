/*
 * Emits every group event the view model's repository returns for the group id, or emits a single
 * null when the id is null.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.groupevents.GroupEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun FlowCollector<GroupEvent?>.groupEventFlatMap(
    viewModel: FirstGroupGuideViewModelImpl,
    groupId: Long?
) {
    emitAll(groupId?.let { viewModel.groupEventRepo.getEventOrRefresh(groupId) } ?: flowOf(null))
}
