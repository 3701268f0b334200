/*
 * Chooses, for each group value, which boolean flow to forward downstream. Only a present,
 * non-peekable group gets live audio request state, and that branch also refreshes the owner's
 * slots. Any other case clears the owner's audio job and emits false.
 */
package com.norverex.android.gui.chat.audiostage

import com.norverex.android.base.profiles.Group
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach

internal class GroupPeekableFlatMapLatest(
    private val owner: AudioStageInternalImpl,
    private val groupId: Long?
) {
    suspend operator fun invoke(collector: FlowCollector<Boolean>, group: Group?) {
        val flow = if (group != null && !group.peekable) {
            // Requests are observed by the constructor's groupId, not the passed group's id.
            AudioRequestStateFlow(owner.groupAudioRequestGateway.observeAudioRequests(groupId))
                .onEach { owner.updateSlots(false) }
        } else {
            // Peekable or missing group: stop the running job and emit false.
            owner.audioJob?.cancel()
            owner.audioJob = null
            flowOf(false)
        }
        // Suspends until the chosen flow completes.
        collector.emitAll(flow)
    }
}
