/*
 * SubscriberRepo re-acquires subscriber profiles on the storage's handler, either after a 2000 ms
 * delay or at once. A single-id refresh applies only to ids that have active listeners. A refresh
 * of all ids gathers them from both the active and pending listener registries. An id counts as
 * pinned while the presence cache holds no presence for it.
 */
package com.norverex.android.base.profiles.storage

import android.os.Looper
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.persistence.PresenceCache
import java.util.LinkedList

internal class SubscriberRepo(looper: Looper, hashRepo: ProfileHashLocks, subSystems: List<ProfileSource<Subscriber>>) :
        HandlerProfileStorage<Subscriber>(looper, hashRepo, subSystems) {
    companion object {
        private const val TYPICAL_DELAY = 2000L
    }

    /**
     * Must be assigned before isPinned runs; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenceCache: PresenceCache

    private fun collectIds(): List<Number> {
        // An id present in both registries appears twice in the result, so a refresh of all ids
        // acquires it twice.
        val ids = LinkedList<Number>(listeners.getIdsWithListeners() as List<Number>)
        ids.addAll(pendingListeners.getIdsWithListeners() as List<Number>)

        return ids
    }

    private fun refreshIfPresent(userId: Long) {
        if (listeners.hasListeners(userId)){
            tryAcquire(userId, hashLocks.getHash(userId), false)
        }
    }

    fun scheduleRefreshAll() {
        // The ids are collected when the delayed task runs, not when it is scheduled, so listeners
        // added in the meantime are included.
        handler.postDelayed({
            for (id in collectIds()) {
                val l = id.toLong()
                tryAcquire(l, hashLocks.getHash(l), false)
            }
        }, TYPICAL_DELAY)
    }

    fun scheduleRefresh(id: Long) {
        handler.postDelayed({ refreshIfPresent(id) }, TYPICAL_DELAY)
    }

    fun postRefresh(id: Long) {
        // Same check as scheduleRefresh, but queued without the delay.
        handler.post { refreshIfPresent(id) }
    }

    override fun isPinned(id: Long): Boolean =
            presenceCache.getPresence(id) == null
}
