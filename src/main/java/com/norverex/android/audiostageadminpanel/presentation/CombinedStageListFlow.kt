/*
 * Turns an array of per-user flows into one flow that emits a list holding the latest user from
 * every source.
 */
package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class CombinedStageListFlow(private val flows: Array<Flow<AudioStageUser>>) :
    Flow<List<AudioStageUser>> {

    /**
     * Combine waits until each source has emitted once, then emits again on any change; the list
     * keeps the array's order.
     */
    override suspend fun collect(collector: FlowCollector<List<AudioStageUser>>) =
        combine(*flows) { it.toList() }.collect(collector)

}
