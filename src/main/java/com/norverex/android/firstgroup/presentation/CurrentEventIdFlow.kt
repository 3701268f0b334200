/*
 * Turns a flow of event lists into a flow of current-event ids by passing each list through a
 * CurrentEventIdCollector.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.groupevents.GroupEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CurrentEventIdFlow(
    private val upstream: Flow<List<GroupEvent>>
) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        upstream.collect(CurrentEventIdCollector(collector))
    }
}
