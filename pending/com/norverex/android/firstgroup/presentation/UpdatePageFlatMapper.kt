/*
 * Observes a page's stage through the view model's audio stage interactor, wraps it in a
 * PageUpdateFlow for that page, and forwards every resulting pair.
 */
package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class UpdatePageFlatMapper(private val viewModel: FirstGroupGuideViewModelImpl) {
    suspend operator fun invoke(
        collector: FlowCollector<Pair<Long, Boolean>>,
        page: Long
    ) = collector.emitAll(
        PageUpdateFlow(
            upstream = viewModel.audioStageInteractor.observeStage(page),
            page = page
        )
    )
}
