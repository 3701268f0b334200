/*
 * Maps a list of ids to their cached subscriber flows, combines them into one broadcaster-list
 * flow, and emits all of its values downstream.
 */
package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class GroupIdsFlatMapper(private val viewModel: FirstGroupGuideViewModelImpl) {
    suspend operator fun invoke(collector: FlowCollector<List<Broadcaster>>, ids: List<Long>) =
        collector.emitAll(SubscriberListFlow(*ids.map { viewModel.contactableCache.subscriberFlow(it) }
            .toTypedArray()))
}
