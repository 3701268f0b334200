package com.norverex.android.base.model.message.network

import com.norverex.android.base.model.message.MessageEditEvent
import com.norverex.android.base.model.message.MessageMetadata

/** One entry of the server's conversation list: the chat's last message and how many were missed. */
data class ConversationSdo(
    val recipient: IdHash,
    val originator: IdHash?,
    val enteredMs: Long,
    val mimeType: String,
    val data: String,
    val isGroup: Boolean,
    val missedCount: Int,
    val metadata: MessageMetadata?,
    val edited: MessageEditEvent?,
    val updatedTimeRanges: List<TimestampRangeSdo>,
) {
    /** The last message's time, as the chat list's mappers read it. */
    val timestamp: Long get() = enteredMs
    val originatorId: Long get() = originator?.id ?: 0
}
