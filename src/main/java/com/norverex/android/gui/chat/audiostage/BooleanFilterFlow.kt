/*
 * Narrows a Boolean source to its false values by wrapping each downstream collector in a fresh
 * BooleanFilterCollector.
 */
package com.norverex.android.gui.chat.audiostage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooleanFilterFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(BooleanFilterCollector(collector))
    }
}
