package com.norverex.android.gui.chat.audiostage

import com.norverex.android.base.profiles.Group
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class GroupIdFlatMapLatest(
    private val owner: AudioStageInternalImpl
) {
    suspend operator fun invoke(
        collector: FlowCollector<Int?>,
        group: Group?
    ) {
        // Without a group, or without a flow for it, a single null is emitted.
        val flow = group?.let { owner.groupAudioRequestGateway.observeRequestCount(it.id) } ?: flowOf(null)
        // emitAll suspends until the chosen flow completes, so this call lasts as long as the
        // gateway flow does.
        collector.emitAll(flow)
    }
}
