package com.norverex.android.base.model.newsfeed

import app.newsfeed.FeedType

internal class GlobalNotificationCoroutine(
    private val repo: ServerNotificationRepoImpl,
    private val notificationId: Long
) {
    suspend operator fun invoke() {
        // No user id means nothing is downloaded.
        val userId = repo.userIdFlow.value ?: return
        // Each downloaded batch is saved; the mapped value itself is discarded.
        repo.invokeDownloadNotifications(
            userId,
            FeedType.Global,
            listOf(notificationId)
        ).map { notifications -> repo.invokeSaveNotifications(notifications) }
    }
}
