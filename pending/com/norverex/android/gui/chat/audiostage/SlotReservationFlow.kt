/*
 * Wraps a flow of slot lists as a Boolean flow, sending every list through a new
 * SlotReservationCollector bound to the owner on each collect.
 */
package com.norverex.android.gui.chat.audiostage

import com.norverex.android.base.profiles.GroupAudioSlot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SlotReservationFlow(
    private val source: Flow<List<GroupAudioSlot>>,
    private val owner: AudioStageInternalImpl
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(SlotReservationCollector(collector, owner))
    }
}
