/*
 * Wraps a flow of clear events so each collection maps every event to whether the current
 * subscriber appears among the owner's listed requesters.
 */
package com.norverex.android.gui.chat.audiostage

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequestClearEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ClearEventFlow2(
    private val source: Flow<AudioRequestClearEvent>,
    private val owner: AudioStageInternalImpl
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // The collector is built per collection, so it reads the owner's repositories anew for
        // each event.
        source.collect(ClearEventSubscriberCollector(collector,owner))
    }

}
