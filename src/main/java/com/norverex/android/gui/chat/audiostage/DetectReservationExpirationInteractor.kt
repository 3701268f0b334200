package com.norverex.android.gui.chat.audiostage

import com.norverex.android.base.profiles.GroupAudioSlotUpdate
import com.norverex.android.base.profiles.Subscriber
import hu.akarnokd.kotlin.flow.GroupedFlow
import hu.akarnokd.kotlin.flow.groupBy
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.scan

/**
 * Use-case for detecting situations causing a cancel of a pending reservation of the logged in user:
 *
 * - reservation timeout - the reservation was released without any source subscriber.
 * - cancel by another subscriber - the reservation was released and the update names
 *   the subscriber who released it.
 */
class DetectReservationExpirationInteractor {
    @OptIn(FlowPreview::class)
    fun execute(
        slotUpdatesFlow: Flow<GroupAudioSlotUpdate>,
        loggedInUserFlow: Flow<Subscriber>
    ): Flow<WaitOutcome?> {
        // Dropping slotless updates keeps every later slot!! non-null.
        val groupedSlotsFlows = slotUpdatesFlow
            .filter { it.slot != null }
            .groupBy { it.slot!!.id }
        // Each slot id keeps its own history, so another slot's update never becomes "previous".
        // Outcomes of all slots merge into one flow.
        return groupedSlotsFlows.flatMapMerge { singleSlotFlow ->
            detectSingleReservationEvents(singleSlotFlow, loggedInUserFlow)
        }
    }

    private fun detectSingleReservationEvents(
        singleSlotFlow: GroupedFlow<Int, GroupAudioSlotUpdate>,
        loggedInUserFlow: Flow<Subscriber>
    ): Flow<WaitOutcome?> {
        // pairs each update of the slot with the update before it
        val updateSlashesFlow = singleSlotFlow
            .scan(Pair<GroupAudioSlotUpdate?, GroupAudioSlotUpdate?>(null, null)) { (_, previous), latest ->
                Pair(previous, latest)
            }
        // The seed pair and a slot's first update have no predecessor, so nothing is checked
        // before the slot's second update. combine also reruns the last pair when the logged-in
        // user changes.
        return updateSlashesFlow
            .mapNotNull { (previous, latest) ->
                if (previous != null && latest != null) Pair(previous, latest) else null
            }
            .combine(loggedInUserFlow) { (previous, latest), loggedInUser ->
                val isCandidate = previous.slot!!.reservedOccupierId == loggedInUser.id &&
                        latest.slot!!.reservedOccupierId == null &&
                        latest.slot!!.occupierId == null
                // distinctUntilChanged below emits a repeated outcome once, null included.
                when {
                    !isCandidate -> null
                    // a source subscriber on the update means the reservation was released by someone
                    latest.sourceSubscriberId != null -> WaitOutcome.Cancelled
                    else -> WaitOutcome.Timeout
                }
            }
            .distinctUntilChanged()
    }
}
