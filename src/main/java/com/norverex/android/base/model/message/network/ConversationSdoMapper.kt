/*
 * Converts ConversationData into the ConversationSdo network shape, wrapping the recipient and
 * originator id and hash pairs in IdHash.
 */
package com.norverex.android.base.model.message.network

import com.norverex.android.base.model.message.ConversationData
import com.norverex.android.base.model.message.TimestampRange

/**
 * A null originator stays null, but null updatedTimeRanges become an empty list, so the result
 * always holds a list.
 */
fun ConversationData.toConversationSdo(): ConversationSdo {
    return ConversationSdo(
        recipient = IdHash(recipient.id, recipient.hash),
        originator = originator?.let { IdHash(it.id, it.hash) },
        enteredMs = timestamp,
        mimeType = mimeType,
        data = String(data),
        isGroup = isGroup,
        missedCount = missedCount,
        metadata = metadata,
        edited = edited,
        updatedTimeRanges = updatedTimeRanges?.map { range -> TimestampRangeSdo(range.start, range.end)} ?: listOf()
    )
}
