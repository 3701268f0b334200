/*
 * Turns one list of unseen popup states into a flow that holds the single popup to show, or null.
 * It reads the matching entities once through PopupFlow and keeps the first one after PopupFlow's
 * sorting.
 */
package com.norverex.android.base.model.newsfeed

import app.newsfeed.ServerNotification
import com.norverex.android.base.model.newsfeed.ServerNotificationRepoImpl.Companion.TAG
import com.norverex.android.base.model.newsfeed.storage.ServerNotificationStateEntity
import com.norverex.common.Logger
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first

internal class PopupFlatMapCoroutine(
    private val repo: ServerNotificationRepoImpl,
    private val userId: Long
) {
    suspend operator fun invoke(
        collector: FlowCollector<ServerNotification?>,
        popups: List<ServerNotificationStateEntity>
    ) {
        Logger.debug(TAG, "${popups.size} unseen popups")
        val popupFlow =
            if (popups.isEmpty()) {
                // With no unseen popups, the flow holds null, so collectors see that nothing is to
                // be shown.
                MutableStateFlow(null as ServerNotification?)
            } else {
                // Only the first emission of the DAO flow is read, so later database changes do
                // not update this choice.
                val ids = popups.map { it.notificationId }
                PopupFlow(
                    repo.stateDao.observeFeedsByIds(userId, ids)
                )
                    .first()
                    .firstOrNull()
                    ?.toNotificationModel()
                    .also {
                        Logger.debug(TAG, "Highest priority: $it")
                    }
                    .let { MutableStateFlow(it) }
            }
        // emitAll on a StateFlow never completes, so this call suspends until the collector is
        // cancelled.
        collector.emitAll(popupFlow)
    }
}
