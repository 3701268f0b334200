/*
 * Turns a stream of audio slot updates into (remover id, removed id) pairs. Updates without a slot
 * are dropped, and the rest are split into one flow per slot id. Each per-slot flow is compared
 * update by update, and the results are merged back into one flow.
 */
package com.norverex.android.gui.chat.audiostage

import com.norverex.android.base.profiles.GroupAudioSlotUpdate
import hu.akarnokd.kotlin.flow.GroupedFlow
import hu.akarnokd.kotlin.flow.groupBy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.*

class DetectUserRemovedInteractor {
    fun execute(slotUpdatesFlow: Flow<GroupAudioSlotUpdate>): Flow<Pair<Long, Long>> {
        return slotUpdatesFlow
            .filter { it.slot != null }
            .groupBy { it.slot!!.id }
            .flatMapMerge { singleSlotFlow ->
                detectRemovals(singleSlotFlow)
            }
    }

    /**
     * Compares consecutive updates of one slot and emits (removing subscriber id, removed occupier id)
     * when a reserved occupier was dropped from the slot by another subscriber.
     */
    private fun detectRemovals(singleSlotFlow: GroupedFlow<Int, GroupAudioSlotUpdate>): Flow<Pair<Long, Long>> {
        // scan pairs each update with the one before it. The seed and the first result carry a
        // null, which mapNotNull discards, so a slot's first update never emits.
        return singleSlotFlow
            .scan(Pair(null as GroupAudioSlotUpdate?, null as GroupAudioSlotUpdate?)) { (_, old), new ->
                Pair(old, new)
            }
            .mapNotNull { (old, new) ->
                if (old != null && new != null) old to new else null
            }
            .map { (old, new) ->
                if (old.slot!!.reservedOccupierId != null && old.slot!!.occupierId == null &&
                    new.slot!!.occupierId == null && new.slot!!.reservedOccupierId == null &&
                    new.sourceSubscriberId != null
                ) {
                    // Example: old has reserved occupier 7 and no occupier, and new has neither
                    // plus source subscriber 3, so the pair is 3 to 7.
                    val removedBy = new.sourceSubscriberId!!
                    val removed = old.slot!!.reservedOccupierId!!

                    removedBy to removed
                } else {
                    null
                }
            }
            .filterNotNull()
    }
}
