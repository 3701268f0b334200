/*
 * Exposes a flow of audio request lists as a flow of requester id lists.
 */
package com.norverex.android.audiostageadminpanel.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SlotIdsFlow(
    private val upstream: Flow<List<com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequest>>
) : Flow<List<Long>> {
    public override suspend fun collect(collector: FlowCollector<List<Long>>): Unit {
        // The flow is cold, so every collect call collects the upstream again.
        upstream.collect(SlotIdsCollector(collector))
    }
}
