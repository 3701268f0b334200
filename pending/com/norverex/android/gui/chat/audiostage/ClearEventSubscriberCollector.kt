/*
 * Maps each clear event to a boolean by checking the owner's group member list against the current
 * subscriber's id at the time the event arrives.
 */
package com.norverex.android.gui.chat.audiostage

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequestClearEvent
import kotlinx.coroutines.flow.FlowCollector

// Emits true when the current subscriber is one of the listed requesters.
internal class ClearEventSubscriberCollector(
    private val collector: FlowCollector<Boolean>,
    private val owner: AudioStageInternalImpl
) : FlowCollector<AudioRequestClearEvent> {
    override suspend fun emit(value: AudioRequestClearEvent) {
        // An empty member list yields false; the search stops at the first matching requester.
        val found = owner.groupMemberListRepo.value.firstOrNull {
            // The current subscriber id is read again for every member checked.
            it.requester == owner.subscriberRepo.observeCurrentSubscriber().value.id
        } != null
        collector.emit(found)
    }
}
