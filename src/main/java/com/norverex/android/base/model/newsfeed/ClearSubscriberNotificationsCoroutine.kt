/*
 * Deletes the current user's stored subscriber notifications, which are the rows with isGlobal
 * false, then clears the user's subscriber feed state.
 */
package com.norverex.android.base.model.newsfeed

import app.newsfeed.FeedType
import com.norverex.android.base.model.newsfeed.ServerNotificationRepoImpl.Companion.TAG
import com.norverex.common.Logger

internal class ClearSubscriberNotificationsCoroutine(
    private val repo: ServerNotificationRepoImpl
) {
    suspend operator fun invoke() {
        Logger.debug(TAG, "Received Clear All Subscriber server notifications, user id is ${repo.userIdFlow.value}")
        // Without a user id, the method returns before either delete runs.
        val userId = repo.userIdFlow.value ?: return
        repo.notificationDao.deleteByScope(userId, isGlobal = false)
        repo.stateDao.clearFeedsByType(userId, FeedType.Subscriber)
    }
}
