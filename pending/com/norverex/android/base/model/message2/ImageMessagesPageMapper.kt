/*
 * Turns one stored entity into Message2, reading the logged-in subscriber's id anew for each
 * entity.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.message.storage.MessageEntity

internal class ImageMessagesPageMapper(private val repo: MessageRepoImpl) {
    suspend operator fun invoke(entity: MessageEntity): Message2 =
        MessageMapper.toMessage(entity, repo.loggedInUser.subscriberFlow.value.id)
}
