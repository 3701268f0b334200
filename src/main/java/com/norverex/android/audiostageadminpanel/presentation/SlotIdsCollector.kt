/*
 * Maps each emitted list of audio requests to the list of their requester ids and forwards it.
 */
package com.norverex.android.audiostageadminpanel.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class SlotIdsCollector(
    private val downstream: FlowCollector<List<Long>>
) : FlowCollector<List<com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequest>> {
    public override suspend fun emit(`value`: List<com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequest>): Unit {
        // Order and duplicates are kept, and an empty list forwards an empty list.
        downstream.emit(value.map { it.requester })
    }
}
