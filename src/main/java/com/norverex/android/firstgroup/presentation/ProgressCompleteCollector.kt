/*
 * Forwards only progress values of exactly 1f and drops every other value.
 */
package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class ProgressCompleteCollector(private val collector: FlowCollector<Float>) :
    FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        // Exact comparison, so 0.99f is dropped.
        if (value == 1f) {
            collector.emit(value)
        }
    }
}
