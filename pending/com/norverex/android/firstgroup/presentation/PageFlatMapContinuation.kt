/*
 * Forwards the view state flow of the page at the given index, or emits one empty view state when
 * the index is out of range.
 */
package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun FlowCollector<ViewState>.pageFlatMap(
    pageIds: List<Long>,
    index: Int,
    viewModel: FirstGroupGuideViewModelImpl
) {
    emitAll(pageIds.getOrNull(index)?.let { viewModel.getViewStateFlowFor(it) }
        ?: flowOf(ViewState.empty()))
}
