/*
 * Queues message inserts and updates in arrival order and hands them out in batches of a single
 * kind. drainBatch takes up to 250 operations of the type at the head, stopping at the first
 * operation of the other type. The batch also lists its outbound voice-link messages for temp-file
 * cleanup.
 */
package com.norverex.android.base.model.message2.interactor

import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MimeType
import java.util.concurrent.ConcurrentLinkedDeque

internal class MessageBatchQueue {
    private val messageQueue = ConcurrentLinkedDeque<QueuedOperation>()

    enum class OperationType {
        INSERT,
        UPDATE
    }

    private data class Insert(override val message: Message2) :
        QueuedOperation(OperationType.INSERT)

    private data class Update(override val message: Message2) :
        QueuedOperation(OperationType.UPDATE)

    fun enqueueInsert(message: Message2) {
        messageQueue.add(Insert(message))
    }

    fun enqueueUpdate(message: Message2) {
        messageQueue.add(Update(message))
    }

    /**
     * Example: a queue of INSERT, INSERT, UPDATE, INSERT drains as two inserts, then one update,
     * then one insert. An empty queue returns MessageBatch.empty, whose type is INSERT, so callers
     * must tell empty apart by its list.
     */
    fun drainBatch(): MessageBatch {
        val nextType = messageQueue.peek()?.type ?: return MessageBatch.empty
        val batchMessages = mutableListOf<Message2>()
        val tempFileMessages = mutableListOf<Message2>()
        for (i in 0 until MESSAGE_BATCH_SIZE) {
            val isSameType = messageQueue.peek()?.type == nextType
            if (!isSameType) break
            // peek and poll are separate calls, so poll can still come back null, which ends the
            // batch early.
            val next = messageQueue.poll()?.message ?: break
            batchMessages.add(next)
            // Only outbound messages are checked. A received voice-link message never lands in the
            // cleanup list.
            if (next is Message2.Outbound && next.isNorverexVoiceLink()) {
                tempFileMessages.add(next)
            }
        }
        return MessageBatch(
            type = nextType, list = batchMessages, cleanUpTempFilesList = tempFileMessages
        )
    }

    private sealed class QueuedOperation(val type: OperationType) {
        abstract val message: Message2
    }

    private companion object {
        private const val MESSAGE_BATCH_SIZE = 250

        private fun Message2.Outbound.isNorverexVoiceLink(): Boolean =
            norverexVoiceLinkMimeTypes.contains(mimeType)

        private val norverexVoiceLinkMimeTypes = setOf(MimeType.NORVEREX_VOICE_LINK)
    }

    /**
     * cleanUpTempFilesList is always a subset of list, in the same order.
     */
    data class MessageBatch(
        val type: OperationType,
        val list: List<Message2>,
        val cleanUpTempFilesList: List<Message2>
    ) {
        companion object {
            val empty = MessageBatch(OperationType.INSERT, emptyList(), emptyList())
        }
    }
}
