package com.norverex.android.gui.group.profile.stats

import com.norverex.android.base.model.GroupStats
import repository.GroupStatsRepository
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

// Listeners of all active stats flows
private val listeners: MutableSet<GroupStatsRepository.GroupStatsListener> =
    Collections.newSetFromMap(ConcurrentHashMap())

/**
 * Each collection registers its own listener with the repository for groupId. The flow ends when
 * the repository calls onFailed or the collector stops.
 */
fun GroupStatsRepository.getStatsFlow(
    groupId: Long,
): Flow<GroupStats> {
    return callbackFlow {
        val listener = object : GroupStatsRepository.GroupStatsListener {
            override fun onLoaded(groupId: Long, newGroupStats: GroupStats) {
                try {
                    // Updates that cannot be delivered are dropped here, so the repository
                    // callback never sees a failure from this listener.
                    trySend(newGroupStats)
                } catch (e: Exception) {
                    //nothing to do here, listeners will be destroyed below
                }
            }

            override fun onFailed() {
                // Cancelling the producer scope completes the flow and runs the awaitClose block
                // below.
                cancel(CancellationException())
            }
        }

        //add to the main registry
        listeners.add(listener)

        //add it to the repo
        fetchProfile(groupId, listener)

        // Suspends until the flow closes, then removes the listener from the shared set.
        awaitClose {
            listeners.remove(listener)
        }
    }
}
