package com.norverex.android.base.model.newsfeed

import com.norverex.android.base.model.newsfeed.storage.ServerNotificationEntity

internal class RefreshCompleteCoroutine(
    private val repo: ServerNotificationRepoImpl
) {
    suspend operator fun invoke(list: List<ServerNotificationEntity>) {
        // The whole converted list reaches the handler in one call, even when empty.
        list.map { it.toNotificationModel().toNewsFeedPush() }.also { repo.handler(it) }
    }
}
