/*
 * Acts as the combine transform, mapping each array of latest subscribers to broadcasters in the
 * same order.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.profiles.Subscriber
import kotlinx.coroutines.flow.FlowCollector

internal class SubscriberListCombiner :
    suspend (FlowCollector<List<Broadcaster>>, Array<Subscriber>) -> Unit {
    /**
     * Emits one list per call, and an empty array yields an empty list.
     */
    override suspend operator fun invoke(
        collector: FlowCollector<List<Broadcaster>>,
        values: Array<Subscriber>
    ) = collector.emit(
        values.asIterable().map { subscriber ->
            toBroadcaster(subscriber)
        }
    )
}
