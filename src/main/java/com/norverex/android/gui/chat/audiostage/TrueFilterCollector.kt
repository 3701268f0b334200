/*
 * Wraps a Boolean collector so that false emissions are dropped, mirroring BooleanFilterCollector
 * with the test inverted.
 */
package com.norverex.android.gui.chat.audiostage

import kotlinx.coroutines.flow.FlowCollector

// Passes on only true values.
class TrueFilterCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            collector.emit(value)
        }
    }
}
