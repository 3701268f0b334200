/*
 * Wraps a boolean flow so that collecting it yields (pageId, value) pairs. A new
 * PageUpdateCollector is built for each collection, and values pass through unchanged and in
 * order.
 */
package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PageUpdateFlow(
    private val flow: Flow<Boolean>,
    private val pageId: Long
) : Flow<Pair<Long, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Pair<Long, Boolean>>) {
        flow.collect(
            PageUpdateCollector(
                collector,
                pageId
            )
        )
    }

}
