/*
 * Logs the current user id, then runs the repository's refresh. Unlike the clear actions, it does
 * not check here whether that id is null.
 */
package com.norverex.android.base.model.newsfeed

import com.norverex.android.base.model.newsfeed.ServerNotificationRepoImpl.Companion.TAG
import com.norverex.common.Logger

internal class ConnectionRefreshCoroutine(private val repo: ServerNotificationRepoImpl) {
    suspend operator fun invoke() {
        Logger.debug(TAG, "from connection, user id is ${repo.userIdFlow.value}")
        repo.refresh()
    }
}
