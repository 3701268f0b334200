/*
 * Turns each emitted list of group audio slots into one Boolean for the downstream collector,
 * checking it against the owner's current subscriber.
 */
package com.norverex.android.gui.chat.audiostage

import com.norverex.android.base.profiles.GroupAudioSlot
import kotlinx.coroutines.flow.FlowCollector

// Emits whether any slot is reserved for the current subscriber.
class SlotReservationCollector(
    private val collector: FlowCollector<Boolean>,
    private val owner: AudioStageInternalImpl
) : FlowCollector<List<GroupAudioSlot>> {
    override suspend fun emit(value: List<GroupAudioSlot>) {
        // An empty list yields false, and the current subscriber id is reread on each emission.
        val reservedSlot = value.firstOrNull {
            it.reservedOccupierId == owner.subscriberRepository.currentSubscriber.value.id
        }
        collector.emit(reservedSlot != null)
    }
}
