/*
 * Wraps a Boolean collector so that true emissions are dropped, and BooleanFilterFlow creates one
 * per collect.
 */
package com.norverex.android.gui.chat.audiostage

import kotlinx.coroutines.flow.FlowCollector

// Passes on only false values.
class BooleanFilterCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            collector.emit(value)
        }
    }
}
