package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.core.util.isBetween
import java.time.Instant
import kotlinx.coroutines.flow.FlowCollector

internal class CurrentEventIdCollector(
    private val collector: FlowCollector<Long?>
) : FlowCollector<List<GroupEvent>> {
    // Emits the id of the first event running at this moment, or null if none is.
    override suspend fun emit(value: List<GroupEvent>) {
        // Read once per list so every event is checked against the same instant. The result is
        // only recomputed when upstream emits, not as time passes.
        val now = Instant.now()
        collector.emit(
            value.find { event ->
                now.isBetween(
                    instantStart = event.startsAt,
                    instantEnd = event.endsAt
                )
            }?.id
        )
    }
}
