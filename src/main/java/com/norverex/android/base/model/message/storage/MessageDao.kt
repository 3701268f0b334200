package com.norverex.android.base.model.message.storage

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.ChatKeys
import com.norverex.android.base.model.message2.Message2.Gap
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.base.model.message2.toEntity
import com.norverex.android.base.model.message2.toMessage
import com.norverex.common.Logger
import com.norverex.core.util.toEpochMicros
import com.norverex.core.util.toInstant
import kotlinx.coroutines.flow.Flow
import java.time.Instant

private val TAG = MessageDao::class.java.simpleName

/**
 * DAO for messages.
 */
@Dao
interface MessageDao {

    // region MessageEntity
    /** Insert or replace a message entity. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertMessage(message: MessageEntity): Long

    /** Load all messages. */
    @Query("SELECT * FROM messages")
    fun getAllMessages(): List<MessageEntity>

    /** Find a message entity by flight id. */
    @Query("SELECT * FROM messages where conversation_id = :conversationId and flight_id = :flightId")
    fun findByFlightId(conversationId: String, flightId: String): MessageEntity?

    /** Update message entities. */
    @Update
    fun updateMessages(list: List<MessageEntity>)

    /** Remove messages. */
    @Delete
    fun deleteMessages(vararg messages: MessageEntity): Int

    /** Remove messages. */
    @Delete
    fun removeMessages(messages: List<MessageEntity>): Int

    /** Deletes all messages with timestamps up to and including [timestampMicro] */
    @Query("DELETE FROM messages WHERE timestamp <= :timestampMicro")
    fun deleteBefore(timestampMicro: Long): Int

    /** Deletes all messages with timestamps equal to or greater than [timestampMicro] */
    @Query("DELETE FROM messages WHERE conversation_id = :conversationId AND timestamp >= :timestampMicro")
    fun deleteFrom(conversationId: String, timestampMicro: Long): Int

    /** Deletes all conversation messages except the last [messagesToKeep] */
    @Query("DELETE FROM messages WHERE conversation_id = :conversationId AND id NOT IN (SELECT id FROM messages WHERE conversation_id = :conversationId ORDER BY timestamp DESC LIMIT :messagesToKeep)")
    fun trimMessages(conversationId: String, messagesToKeep: Int): Int

    /** Load a paged list of messages by conversationId. */
    fun pagedConversationMessages(conversationId: String): PagingSource<Int, MessageEntity> =
        pagedMessagesWithoutStatus(conversationId)

    @Query(
        "SELECT * FROM " +
                "(SELECT * FROM messages where conversation_id = :conversationId and status NOT IN (:excludesStatuses)) m " +
                "JOIN (select null as id where count(1) = 0 union SELECT id FROM messages WHERE conversation_id = :conversationId AND status IS 'FINISHED' ORDER BY timestamp DESC limit 1) keptId ON keptId.id IS NULL OR m.id = keptId.id " +
                "ORDER BY m.timestamp ASC"
    )
    /**
     * Rows pass the keptId join when that subquery's id is null, or when they are the chat's
     * newest FINISHED message; results come oldest first.
     */
    fun pagedMessagesWithoutStatus(
        conversationId: String,
        vararg excludesStatuses: MessageStatus = emptyArray()
    ): PagingSource<Int, MessageEntity>

    @Query(
        "SELECT * FROM messages where conversation_id = :conversationId " +
                "AND mimetype IN (:mimeType) AND status IN (:includesStatuses) " +
                "ORDER BY timestamp ASC"
    )
    /**
     * An empty mimeType or status list matches nothing, because IN () is false.
     */
    fun pagedMessagesMatching(
        conversationId: String,
        mimeType: List<MimeType>,
        includesStatuses: List<MessageStatus>
    ): PagingSource<Int, MessageEntity>

    /** Load a paged list of finished image messages by conversationId. */
    fun pagedImageMessages(conversationId: String): PagingSource<Int, MessageEntity> =
        pagedMessagesMatching(conversationId, listOf(MimeType.NORVEREX_IMAGE_LINK), listOf(MessageStatus.FINISHED))

    /**
     * By default only FINISHED messages from myId count; messages in other statuses are ignored.
     */
    @Query("SELECT EXISTS(SELECT * FROM messages where conversation_id = :conversationId and status = :status AND (originator = :myId))")
    fun hasSentMessageBefore(conversationId: String, myId: Long, status: MessageStatus = MessageStatus.FINISHED): Boolean

    /** Counts messages up until [timestampMicro] (inclusive) */
    @Query("SELECT COUNT(1) FROM messages WHERE timestamp <= :timestampMicro")
    fun countMessagesBefore(timestampMicro: Long): Int

    /**
     * Strict < excludes the message at messageTimestamp itself; e.g. images at 10, 20 and 30 with
     * messageTimestamp 30 give 2.
     */
    @Query("SELECT COUNT(1) FROM messages where conversation_id = :conversationId and timestamp < :messageTimestamp AND mimetype in (:mimeType) AND status IN (:includesStatuses) ORDER BY timestamp DESC")
    fun countMatching(
        conversationId: String,
        messageTimestamp: Long,
        mimeType: List<MimeType>,
        includesStatuses: List<MessageStatus>
    ): Int

    /** Loads all messages between timestamps (inclusive) */
    @Query(
        "SELECT * from messages " +
                "where conversation_id = :conversationId " +
                "and timestamp between :startTimestampInclusive AND :endTimestampInclusive " +
                "order by timestamp is not null desc, timestamp asc"
    )
    /**
     * Both bounds are inclusive; a start greater than the end returns an empty list.
     */
    fun getMessagesBetween(
        conversationId: String,
        startTimestampInclusive: Long,
        endTimestampInclusive: Long
    ): List<MessageEntity>

    /** Load list of previews for all conversations. */
    @Query("SELECT " +
            "IFNULL(timestamp, 0) as timestamp, content as message, md.flight_id as origin, md.originator as originatorId, mimetype, status = 'DELETED' as isDeleted, edited, 0 as isSpam from messages md " +
                    "WHERE TYPEOF(md.timestamp) = 'null' " +
                "UNION " +
                "SELECT " +
                    "IFNULL(md.timestamp, 0) as timestamp, content as message, rowid as origin, md.originator as originatorId, md.mimetype as mimetype, status = 'DELETED' as isDeleted, edited, IFNULL(spam, 0) = '1' as isSpam " +
                        "FROM messages md " +
                        "INNER JOIN ( " +
                            "SELECT " +
                                "MAX(timestamp) as timestamp, originator, recipient, is_group " +
                        "FROM messages " +
                        "WHERE " +
                        "(is_group = 0 AND (originator = :myId OR recipient = :myId)) || is_group = 1 " +
                        "GROUP BY conversation_id" +
                        ") x ON md.timestamp = x.timestamp AND md.is_group = x.is_group AND " +
                "(md.originator = :myId AND md.recipient = x.recipient OR md.originator = x.originator AND md.recipient = :myId) " +
                "INNER JOIN users as u ON x.originator = :myId AND md.recipient = u.id " +
                    "where (is_group = 0 AND (originator = :myId AND recipient = x.recipient OR originator = x.originator AND recipient = :myId)) || is_group = 1 OR NOT IFNULL(spam, 0) " +
                    "order by timestamp desc")
    /**
     * The first branch yields every message with a null timestamp, reported as 0. The second keeps
     * each conversation's rows at its maximum timestamp. UNION drops duplicate rows, and output is
     * newest first. Room re-emits when messages or users change.
     */
    fun observeConversations(myId: Long): Flow<List<ConversationPreviewEntity>>

    /** Deletes the given gap. */
    fun deleteGap(gap: Gap): Int

    /** Load a gap message with the given timestamp */
    @Query("SELECT * FROM messages WHERE conversation_id = :conversationId AND timestamp = :gapTimestamp AND mimetype = 3")
    fun findGapAt(conversationId: String, gapTimestamp: Long): MessageEntity?

    /** Load a message closest to the given timestamp in the supplied chat */
    @Query("SELECT * FROM messages WHERE conversation_id = :conversationId AND timestamp < :gapTimestamp ORDER BY timestamp DESC LIMIT 1")
    fun findPreviousMessage(conversationId: String, gapTimestamp: Long): MessageEntity?

    /** Load the latest message in the supplied chat */
    @Query("SELECT * FROM messages WHERE conversation_id = :conversationId ORDER BY timestamp DESC LIMIT 1")
    fun findLatestMessage(conversationId: String): MessageEntity?

    /** Delete invalid messages. By default, leave messages that have not completed sending */
    @Query(
        "DELETE FROM messages WHERE status not in (?) AND (" +
                "(mimetype = 8 AND length(data) < 1) OR" +
                "(mimetype = 2 AND length(data) < 1) OR" +
                "(mimetype = 4 AND length(data) < 1) OR" +
                "(mimetype = 7 AND json_extract(data, '$.messageIds') IS EMPTY) OR" +
                "(mimetype = 3 AND json_extract(content, '$.startExclusive') >= json_extract(content, '$.endInclusive'))" +
                ")"
    )
    /**
     * Rows whose status is in validStatuses are never deleted. A gap (mimetype 3) counts as
     * invalid when its start is not below its end.
     */
    fun deleteInvalidMessages(
        vararg validStatuses: MessageStatus = arrayOf(MessageStatus.FINISHED)
    ): Int

    // endregion

    // region MessageEntity message async operations and combination helper functions

    /** Replace the messages of a gap and store the remaining gap, if any */
    @Transaction
    fun replaceGap(
        gap: Gap,
        messages: List<MessageEntity>,
        fillForward: Boolean,
        isComplete: Boolean
    ) {
        // deleteFrom matches timestamp >= the gap's, so this removes the gap row and every later
        // message in the chat.
        deleteFrom(gap.fingerprint.conversationId, gap.timestamp.toEpochMicros())
        // @Update only rewrites rows that already exist by primary key; it inserts nothing.
        updateMessages(messages)

        // A remaining gap is kept only when the fetch was partial and returned at least one
        // message; otherwise the gap counts as resolved.
        val newGap =
            if (!isComplete && messages.isNotEmpty()) {
                val messageCount = messages.size
                // Fewer messages than gapSize means some remain. Equal or more means the stored
                // size was too small, so the remainder becomes unknown.
                val remainingGapSize = if (gap.gapData.gapSize.value > messageCount) {
                    gap.gapData.gapSize minusOrMax messageCount
                } else {
                    Logger.fatal(
                        TAG,
                        "gap size: ${gap.gapData.gapSize}, but got $messageCount, and potentially more"
                    )
                    Gap.maxSize
                }

                val gapData = if (fillForward) {
                    // If there are still messages to fill, update gap with fetched messages.
                    // The new gap is between the latest fetched message and gap.lastMessageTimestamp
                    val latestMessage = messages.maxOf { it.timestampMicro }
                    // startExclusive at the latest fetched message keeps that message outside the
                    // new range.
                    Gap.Data(
                        gapSize = remainingGapSize,
                        timestampStartExclusive = latestMessage.toInstant(),
                        timestampEndInclusive = gap.lastMessageTimestamp
                    )
                } else {
                    // If there are still messages to fill, update gap with fetched messages.
                    // The new gap is between gap.startExclusive and the earliest fetched message
                    val earliestMessage = messages.minOf { it.timestampMicro }
                    // Subtracting 1 µs keeps the earliest fetched message outside the inclusive
                    // end; e.g. earliest at 1_000_000 gives endInclusive 999_999.
                    Gap.Data(
                        gapSize = remainingGapSize,
                        timestampStartExclusive = gap.gapData.timestampStartExclusive,
                        timestampEndInclusive = (earliestMessage - 1).toInstant()
                    )
                }

                with(gap) {
                    // The gap row is stored at its endInclusive instant, which is the timestamp
                    // extendGapUp looks up.
                    Gap(
                        lastMessageTimestamp = gapData.timestampEndInclusive,
                        recipient = recipient,
                        originator = originator,
                        gapData = gapData
                    )
                }
            } else {
                null
            }
        newGap?.let {
            // A range failing hasGap is logged and not stored, so no gap row remains.
            if (!it.gapData.hasGap) {
                Logger.fatal(TAG, "newGap range invalid: $newGap")
            } else {
                upsertMessage(it.toEntity())
            }
        }
    }

    /**
     * Removes every row inside the gap's range, nested gaps included. Returns their summed size,
     * then stores the gap merged with adjacent gaps.
     */
    fun fillGap(gap: Gap): Gap.Size {
        val messages = getMessagesBetween(
            conversationId = gap.fingerprint.conversationId,
            // startExclusive uses 1 + toEpochMicros()
            startTimestampInclusive = 1 + gap.gapData.timestampStartExclusive.toEpochMicros(),
            endTimestampInclusive = gap.gapData.timestampEndInclusive.toEpochMicros()
        )
        Logger.debug(
            TAG,
            "messages between: (${gap.gapData.timestampStartExclusive}, ${gap.gapData.timestampEndInclusive}] ${messages.map { it.mimeType }}"
        )
        // Rows are removed before merging, so the stored gap never overlaps leftover messages.
        removeMessages(messages)
        return sumGapMessageCount(messages)
            .also { mergeGap(gap) }
    }

    /**
     * Replaces the messages of a chat within the given range by a single gap.
     * Returns the merged gap if it is the latest message of the chat, otherwise null.
     */
    fun replaceMessagesWithGap(
        originator: Long,
        recipient: Long,
        isGroup: Boolean,
        timestampMicroRangeInclusive: LongRange
    ): Gap? {
        val conversationId = ChatKeys.createConversationId(originator, recipient, isGroup)
        val messages = getMessagesBetween(
            conversationId,
            timestampMicroRangeInclusive.first,
            timestampMicroRangeInclusive.last
        )
        // With nothing in range no gap is created.
        if (messages.isEmpty()) return null
        // Bounds come from the messages found, but the row timestamp is the range end. E.g. range
        // 100..500 with messages at 200 and 300 gives startExclusive 199, endInclusive 300 and
        // timestamp 500.
        val gap = Gap(
            timestampMicroRangeInclusive.last.toInstant(),
            ContactableIdentifier(recipient, isGroup),
            ContactableIdentifier(originator, false),
            Gap.Data(
                gapSize = sumGapMessageCount(messages),
                timestampStartExclusive = getEarliestInstant(messages),
                timestampEndInclusive = getLatestInstant(messages)
            )
        )
        removeMessages(messages)
        // mergeGap yields null and stores nothing when no earlier message exists in the chat.
        val mergedGap = mergeGap(gap) ?: return null
        val latestMessage = findLatestMessage(conversationId)?.toMessage()
        // Returns the gap only if it equals the chat's newest row; a newer non-gap message yields
        // null.
        return if (mergedGap == latestMessage as? Gap) mergedGap else null
    }

    /**
     * A gap counts as its gapSize, any other message as 1; e.g. two texts and a gap of 10 give 12.
     */
    private fun sumGapMessageCount(messages: List<MessageEntity>): Gap.Size =
        messages.fold(Gap.Size(0)) { sum, message ->
            when (message.mimeType) {
                MimeType.NORVEREX_GAP -> {
                    val gapData = Gap.parse(message.data)
                    sum plusSizeOrMax gapData.gapSize
                }

                else -> sum plusOrMax 1
            }
        }

    /**
     * Gaps that are right next to each other will be merged.
     * This requires both db operation.
     */
    private fun mergeGap(gap: Gap): Gap? =
        gap.extendGapUp()
            .extendGapDown()
            ?.also { upsertMessage(it.toEntity()) }

    /**
     * Check if a gap existed directly above and then merge.
     */
    private fun Gap.extendGapUp(): Gap {
        // Only a gap row at exactly this gap's timestamp is merged; it is deleted first so it
        // cannot remain beside the merged row.
        val lookup = findGapAt(fingerprint.conversationId, timestamp.toEpochMicros())
        // Covers both no row and a non-gap row.
        if (lookup?.isGap != true) return this
        val previousGapMessage = lookup.toMessage() as Gap
        deleteMessages(lookup)
        return merge(previousGapMessage)
    }

    /**
     * Check if a gap existed directly below and then merge.
     */
    private fun Gap.extendGapDown(): Gap? {
        // Nearest row strictly before this gap. If there is none, the whole merge yields null and
        // nothing is stored.
        val previousMessage = findPreviousMessage(fingerprint.conversationId, timestamp.toEpochMicros())
            ?: return null
        // A non-gap neighbour ends the merge; only an adjacent gap row is absorbed.
        if (!previousMessage.isGap) return this
        val previousGapMessage = previousMessage.toMessage() as Gap
        // Deleted before mergeGap upserts the result, so the older gap row does not remain.
        deleteMessages(previousMessage)
        return previousGapMessage.merge(this)
    }

    /**
     * Pairs without a stored message are dropped, so the result can be shorter than the input;
     * input order is kept.
     */
    fun getMessagesForIdentifiers(identifiers: List<Pair<ChatKeys, String>>)
            : List<MessageEntity> = identifiers.mapNotNull {
        findByFlightId(it.first.conversationId, it.second)
    }

    /**
     * Will get the latest instant of all supplied messages.
     * This requires a scan of all messages, because gaps need to be converted to their upper bound
     * instant for the comparison.
     */
    private fun getLatestInstant(messages: List<MessageEntity>): Instant {
        // messages must be non-empty; first() throws NoSuchElementException otherwise.
        val first = messages.first()
        return messages.fold(
            // start at the first message's instant
            when (first.mimeType) {
                MimeType.NORVEREX_GAP -> Gap.parse(first.data).timestampEndInclusive
                else -> first.timestampMicro.toInstant()
            }
        ) { latestInstant, nextMessage ->
            // fold over start value and next message instants
            val nextMessageInstant = when (nextMessage.mimeType) {
                MimeType.NORVEREX_GAP -> Gap.parse(nextMessage.data).timestampEndInclusive
                else -> nextMessage.timestampMicro.toInstant()
            }
            // return whichever is last in time
            maxOf(latestInstant, nextMessageInstant)
        }
    }

    /**
     * Will get the earliest instant of all supplied messages.
     * This requires a scan of all messages, because gaps need to be converted to their lower bound
     * instant for the comparison.
     */
    private fun getEarliestInstant(messages: List<MessageEntity>): Instant {
        // messages must be non-empty; first() throws NoSuchElementException otherwise.
        val first = messages.first()
        return messages.fold(
            // start at the first message's instant
            when (first.mimeType) {
                // A plain message at t contributes t - 1 µs, so it falls inside a range whose
                // start is exclusive.
                MimeType.NORVEREX_GAP -> Gap.parse(first.data).timestampStartExclusive
                else -> (first.timestampMicro - 1).toInstant()
            }
        ) { earliestInstant, nextMessage ->
            // fold over start value and next message instants
            val nextMessageInstant = when (nextMessage.mimeType) {
                MimeType.NORVEREX_GAP -> Gap.parse(nextMessage.data).timestampStartExclusive
                else -> (nextMessage.timestampMicro - 1).toInstant()
            }
            // return whichever is first in time
            minOf(earliestInstant, nextMessageInstant)
        }
    }

    /**
     * Determine the number of finished image messages in the specified conversation earlier than the specified message timestamp.
     */
    fun countFinishedImageMessagesBefore(conversationId: String, messageTimestamp: Long): Int =
        countMatching(conversationId, messageTimestamp, listOf(MimeType.NORVEREX_IMAGE_LINK), listOf(MessageStatus.FINISHED))

    /** Replace the message with the same flight id, unless that one has already finished */
    @Transaction
    fun deleteIfNotFinished(message: MessageEntity) {
        val flightId = message.flightId
        // A null or blank flight id cannot be matched, so nothing is written.
        if (flightId.isNullOrBlank()) return
        // This never inserts a new row; without a stored message under the same flight id nothing
        // is written.
        val existingPendingMessage = findByFlightId(message.conversationId, flightId) ?: return
        // Only a non-FINISHED stored row is replaced; REPLACE overwrites the whole row with
        // message.
        if (existingPendingMessage.status != MessageStatus.FINISHED) {
            upsertMessage(message)
        }
    }

    /** Update the finished, non-gap message at the given timestamp with the data of [message] */
    @Transaction
    fun markFinishedIfUnfinished(message: MessageEntity): Boolean {
        val existingPendingMessage = findMessageAt(message.conversationId, message.timestampMicro)
        // Returns false unless a non-gap FINISHED row exists at this exact timestamp.
        if (existingPendingMessage == null || existingPendingMessage.isGap || existingPendingMessage.status != MessageStatus.FINISHED) return false
        // Only originator, recipient, data and metadata change; status and the other stored
        // columns are kept.
        upsertMessage(
            existingPendingMessage.copy(
                originator = message.originator,
                recipient = message.recipient,
                data = message.data,
                metadata = message.metadata
            )
        )
        return true
    }

    /** Load the first message around the given timestamp */
    @Query("SELECT * FROM messages WHERE conversation_id = :conversationId AND timestamp = :timestampMicro limit 1")
    fun findMessageAt(conversationId: String, timestampMicro: Long): MessageEntity?
    // endregion

    // region MessageEntity draft operations

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDraft(draft: DraftMessageEntity)

    /**
     * Filtering by user keeps each account's draft for the same chat separate.
     */
    @Query("DELETE FROM draft_messages WHERE user_id = :myId AND id = :id AND is_group = :isGroup")
    fun deleteDraft(myId: Long, id: Long, isGroup: Boolean): Int

    @Query("SELECT * FROM draft_messages WHERE user_id = :myId AND id = :id AND is_group = :isGroup")
    fun findDraft(myId: Long, id: Long, isGroup: Boolean): DraftMessageEntity?

    @Query("SELECT * FROM draft_messages WHERE user_id = :myId")
    fun observeDrafts(myId: Long): Flow<List<DraftMessageEntity>>

    // endregion

    // region Clear operations

    @Query("DELETE FROM messages WHERE conversation_id = :conversationId")
    fun deleteConversationMessages(conversationId: String): Int

    @Transaction
    @Query("DELETE FROM messages")
    fun clearMessages()

    // endregion

    /**
     * Counts the number of unread messages for a given conversation
     */
    @Query("""
SELECT COUNT(1) FROM messages
WHERE conversation_id = :conversationId AND
mimetype IN ('1','2','4') AND
timestamp > :lastReadTimestamp
""")
    /**
     * Only mimetypes 1, 2 and 4 count, so gap rows are never unread. The timestamp comparison is
     * strict, and the Flow re-emits on any messages change.
     */
    fun observeUnreadMessages(conversationId: String, lastReadTimestamp: Long): Flow<Int>
}
