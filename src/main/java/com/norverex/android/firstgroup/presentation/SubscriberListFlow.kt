/*
 * Merges many subscriber flows into one flow of broadcaster lists, reaching the library-internal
 * combineInternal through the file-level suppression.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.profiles.Subscriber
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

internal class SubscriberListFlow(
    private vararg val flows: Flow<Subscriber>
) : Flow<List<Broadcaster>> {
    /**
     * Nothing is emitted until every flow has produced a value, and after that any flow's update
     * emits a fresh list.
     */
    override suspend fun collect(collector: FlowCollector<List<Broadcaster>>) =
        collector.combineInternal(
            flows = flows,
            arrayFactory = SubscriberArrayFactory(flows),
            transform = SubscriberListCombiner()
        )
}
