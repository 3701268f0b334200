@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

// Emits the latest values of all flows as one list; combineInternal is not public in kotlinx.coroutines.
internal class FlowListMerger(
    private val flows: Array<Flow<AudioStageUser>>
) : Flow<List<AudioStageUser>> {

    /**
     * Each collect starts its own combination. Nothing is emitted until every flow has produced a
     * value.
     */
    override suspend fun collect(collector: FlowCollector<List<AudioStageUser>>) =
        collector.combineInternal(flows, FlowArrayFactory(flows), FlowListCombiner())
}
