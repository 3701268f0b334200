/*
 * Emits the size of each broadcaster list downstream, counting a null list as 0.
 */
package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class SubscriberCountCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<List<Broadcaster>?> {
    override suspend fun emit(value: List<Broadcaster>?) {
        collector.emit(value?.size ?: 0)
    }
}
