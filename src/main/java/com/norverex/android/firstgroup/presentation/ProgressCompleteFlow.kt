/*
 * Filters an upstream progress flow through a ProgressCompleteCollector, so collectors see only
 * the values equal to 1f.
 */
package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProgressCompleteFlow(private val upstream: Flow<Float>) : Flow<Float> {
    override suspend fun collect(collector: FlowCollector<Float>) {
        upstream.collect(ProgressCompleteCollector(collector))
    }
}
