package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier

/**
 * One chat of the chat list: who it is with, how many of its messages are unread, and its last
 * message. Stored as a row of MessageDatabase's `Conversation` table (ConversationMapper).
 */
data class Conversation(
    val identifier: ContactableIdentifier,
    val readState: ReadState,
    val preview: ConversationPreview,
) {
    constructor(
        identifier: ContactableIdentifier,
        unreadCount: Int,
        preview: ConversationPreview,
        maxedAt: Long = ReadState.DEFAULT_MAXED_AT,
    ) : this(identifier, ReadState(unreadCount, maxedAt), preview)

    /** The unread count, which counts as maxed once it reaches [maxedAt]. */
    data class ReadState(val unreadCount: Int, val maxedAt: Long) {
        val isMaxed: Boolean get() = unreadCount >= maxedAt

        companion object {
            /** What a stored conversation that is not maxed reads back as. */
            const val DEFAULT_MAXED_AT = 1000L
        }
    }
}
