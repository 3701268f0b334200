package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser

// Matches once the user is present and is no longer the placeholder entry.
internal class SubscriberBotFilter(
    private val userId: Long
) : suspend (Map<Long, AudioStageUser>) -> Boolean {

    /**
     * A missing key and the placeholder entry both give false, so first() keeps waiting.
     */
    override suspend fun invoke(users: Map<Long, AudioStageUser>) =
        users[userId] != null && users[userId] != AudioStageUser.fromSubscriberId(userId)
}
