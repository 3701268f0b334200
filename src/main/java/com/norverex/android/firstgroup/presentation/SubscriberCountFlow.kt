/*
 * Turns a flow of optional broadcaster lists into a flow of counts by routing each list through a
 * SubscriberCountCollector.
 */
package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SubscriberCountFlow(
    private val upstream: Flow<List<Broadcaster>?>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(SubscriberCountCollector(collector))
    }
}
