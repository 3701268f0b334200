/*
 * Wraps a flow of notification entity lists and emits each list with non-popup entries removed and
 * the rest sorted.
 */
package com.norverex.android.base.model.newsfeed

import com.norverex.android.base.model.newsfeed.storage.ServerNotificationEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PopupFlow(
    private val upstream: Flow<List<ServerNotificationEntity>>
) : Flow<List<ServerNotificationEntity>> {

    override suspend fun collect(collector: FlowCollector<List<ServerNotificationEntity>>) {
        upstream.collect(PopupFilterCollector(collector))
    }

    class PopupFilterCollector(
        private val collector: FlowCollector<List<ServerNotificationEntity>>
    ) : FlowCollector<List<ServerNotificationEntity>> {
        /**
         * Example: entries as (createdAt, priority) of (5,2), (3,9), (5,1) give (5,1), (5,2),
         * (3,9) after the priority sort and (3,9), (5,1), (5,2) after the expiry sort. The filter
         * must run first because PriorityComparator uses popup!!.
         */
        override suspend fun emit(value: List<ServerNotificationEntity>) {
            // Both sorts are stable: the second comparator decides the order, the first breaks ties
            val filtered = value
                .filter { it.popup != null }
                .sortedWith(PriorityComparator())
                .sortedWith(ExpiryComparator())
            collector.emit(filtered)
        }
    }
}
