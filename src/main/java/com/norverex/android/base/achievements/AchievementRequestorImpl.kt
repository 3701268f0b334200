/*
 * Collects changed achievement ids in a deduplicated buffer and sends them in batches of at most
 * BATCH_SIZE. onAchievementChanged fills the buffer and calls setScheduled on the SchedulingScope,
 * which is built with sendRequestsFromBuffer. sendRequestsFromBuffer takes one batch under the
 * lock, and makeBatchedRequest fetches that batch from the repository in a coroutine and stores
 * the responses through the achievement DAO.
 */
package com.norverex.android.base.achievements

import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.util.SchedulingScope
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AchievementRequestorImpl(
    private val achievementCommands: AchievementRepository,
    private val contactableAchievementDatabase: ContactableAchievementDatabase,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : AchievementListener {
    /**
     * Guards every read and write of requestBuffer.
     */
    private val lock = Any()
    /**
     * Pending ids in arrival order; onAchievementChanged adds each id at most once.
     */
    private val requestBuffer = ArrayList<Long>()
    private val scope =
        SchedulingScope(coroutineDispatcher, ::sendRequestsFromBuffer)

    private fun makeBatchedRequest(ids: List<Long>?) {
        if (!ids.isNullOrEmpty()) {
            Logger.debug(AchievementLogTag.TAG, "makeBatchedRequest(for ${ids.size} items)")
            scope.launch {
                try {
                    val achievements = achievementCommands.getAchievements(ids)
                    contactableAchievementDatabase.getAchievementDao().insertAchievementsResponses(achievements)
                } catch (e: GroupEventException) {
                    Logger.error(AchievementLogTag.TAG, "Failed to retrieve achievements", e)
                }
            }
        }
    }

    private fun sendRequestsFromBuffer() {
        var larger = false
        var listToSend: List<Long>? = null
        synchronized(lock) {
            // Example: 120 buffered ids send 50 and leave 70, then 50 leaving 20, then the last
            // 20; exactly 50 goes out in one pass.
            larger = requestBuffer.size > BATCH_SIZE
            if (requestBuffer.size == 0) {
                listToSend = null
            } else {
                if (larger) {
                    Logger.debug(AchievementLogTag.TAG, "requestBuffer contains ${requestBuffer.size} items")
                    listToSend = requestBuffer.take(BATCH_SIZE)
                    Logger.debug(AchievementLogTag.TAG, "sending ${listToSend?.size} items")
                    // Ids are unique in the buffer, so this removes exactly the batch just taken.
                    requestBuffer.removeAll(listToSend!!)
                    Logger.debug(AchievementLogTag.TAG, "leaving ${requestBuffer.size} items in requestBuffer")
                } else {
                    listToSend = requestBuffer.toList()
                    requestBuffer.clear()
                    Logger.debug(AchievementLogTag.TAG, "cleared requestBuffer ${requestBuffer.size}")
                }
            }
        }
        // Called after the lock is released, so new ids can be buffered while the batch is
        // launched.
        makeBatchedRequest(listToSend)
        // Ids beyond the first batch need another scheduled pass.
        if (larger) {
            scope.setScheduled()
        }
    }

    override fun onAchievementChanged(achievementId: Long) {
        var status = false
        synchronized(lock) {
            // Duplicate ids are ignored, so setScheduled is called only when the buffer gains an
            // id.
            if (requestBuffer.contains(achievementId).not()) {
                status = requestBuffer.add(achievementId)
            }
        }
        if (status) {
            scope.setScheduled()
        }
    }

    private companion object {
        const val BATCH_SIZE = 50
    }
}
