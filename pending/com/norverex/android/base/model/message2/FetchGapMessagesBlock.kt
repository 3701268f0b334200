/*
 * Fills or fails a stored gap placeholder in a chat using the result of a message fetch. It builds
 * the chat label, looks up the message stored at the instant's epoch microseconds, and acts only
 * when that message maps to a Message2.Gap. On success it updates each fetched message's hash and
 * asks the DAO to replace the gap with the fetched entities. On error it stores the gap again,
 * marked failed.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.network.toStorageEntity
import com.norverex.android.base.profiles.Subscriber
import com.norverex.core.util.toEpochMicros
import java.time.Instant

internal class FetchGapMessagesBlock(
    private val subscriber: Subscriber,
    private val identifier: ContactableIdentifier,
    private val repo: MessageRepoImpl,
    private val instant: Instant,
    private val result: MessageStoreResult,
    private val replace: Boolean,
    private val limit: Int,
) {
    suspend operator fun invoke(): Any? {
        val label = ChatKeys.build(subscriber.id, identifier.id, identifier.isGroup)
        val messageEntity = repo.messageDatabase.messageDao().findMessageAt(label, instant.toEpochMicros())
        val message = if (messageEntity != null) MessageMapper.toMessage(messageEntity, subscriber.id) else null
        return if (message != null && message is Message2.Gap) {
            when (result) {
                is MessageStoreResult.MessageStoreResultSuccess -> {
                    result.messages.forEach {
                        repo.updateHashInteractor.update(it)
                    }
                    repo.messageDatabase.messageDao().replaceGap(
                        message,
                        result.messages.map { it.toStorageEntity() },
                        replace,
                        result.messages.size < limit
                    )
                    // Unit tells a handled success apart from the null returned when no gap is
                    // found.
                    Unit
                }

                is MessageStoreResult.MessageStoreResultError -> {
                    repo.messageDatabase.messageDao().upsertMessage(
                        MessageMapper.toEntity(message.markFailed())
                    )
                }
            }
        } else {
            // No message, or a message that isn't a gap, at that instant leaves storage unchanged.
            null
        }
    }
}
