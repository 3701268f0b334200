/*
 * Wraps a flow of stored integers so that each one reaches the collector as the ChatFilter
 * constant at that ordinal position.
 */
package com.norverex.android.datastore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import filters.ChatFilter

/**
 * Maps the stored filter ordinal to its [ChatFilter] value.
 */
class ChatFilterFlow(
    private val upstream: Flow<Int>
) : Flow<ChatFilter> {
    override suspend fun collect(collector: FlowCollector<ChatFilter>) {
        upstream.collect(MappingCollector(collector))
    }

    private class MappingCollector<T>(
        private val collector: FlowCollector<ChatFilter>
    ) : FlowCollector<T> {

        override suspend fun emit(value: T) {
            val typedValue = (value as Number).toInt()
            // An ordinal of 1 yields the second constant, an index outside values() throws
            // IndexOutOfBounds, and a non-Number value throws ClassCastException.
            collector.emit(ChatFilter.values()[typedValue])
        }
    }
}
