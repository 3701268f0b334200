/*
 * Sink for ClearEventFlow that compares each clear event's group id against a fixed one before
 * emitting downstream.
 */
package com.norverex.android.gui.chat.audiostage

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequestClearEvent
import kotlinx.coroutines.flow.FlowCollector

// Passes on only clear events of the given group.
class ClearEventFilterCollector(
    private val collector: FlowCollector<AudioRequestClearEvent>,
    private val groupId: Long?
) : FlowCollector<AudioRequestClearEvent> {
    override suspend fun emit(value: AudioRequestClearEvent) {
        val eventGroupId = value.groupId
        // A null groupId drops every event; otherwise an event passes only when its group id is
        // equal, for example 12 against 12.
        if (groupId != null && eventGroupId == groupId) {
            collector.emit(value)
        }
    }
}
