/*
 * Emits a single empty broadcaster list to the given collector, then returns.
 */
package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.flow.FlowCollector

class EmptyBroadcastersFlow {
    suspend operator fun invoke(collector: FlowCollector<List<Broadcaster>>) =
        collector.emit(emptyList())
}
