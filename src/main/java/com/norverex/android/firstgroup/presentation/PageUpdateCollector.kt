/*
 * Tags each received boolean with a fixed page id and forwards the pair, so downstream code can
 * tell which page it concerns.
 */
package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.flow.FlowCollector

class PageUpdateCollector(
    private val collector: FlowCollector<Pair<Long, Boolean>>,
    private val pageId: Long
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        collector.emit(Pair(pageId, value))
    }
}
