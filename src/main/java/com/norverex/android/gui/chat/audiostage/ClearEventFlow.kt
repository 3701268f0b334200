/*
 * Restricts a stream of request clear events to one group by wrapping each downstream collector in
 * a ClearEventFilterCollector, so a null group id emits nothing.
 */
package com.norverex.android.gui.chat.audiostage

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequestClearEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ClearEventFlow(
    private val source: Flow<AudioRequestClearEvent>,
    private val groupId: Long?
) : Flow<AudioRequestClearEvent> {
    override suspend fun collect(collector: FlowCollector<AudioRequestClearEvent>) {
        source.collect(ClearEventFilterCollector(collector, groupId))
    }
}
