/*
 * Combine transform for FlowListMerger that copies the current array of latest users into a new
 * list and emits it downstream.
 */
package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser
import kotlinx.coroutines.flow.FlowCollector

internal class FlowListCombiner : suspend (FlowCollector<List<AudioStageUser>>, Array<AudioStageUser>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<List<AudioStageUser>>, values: Array<AudioStageUser>) =
        collector.emit(values.toList())
}
