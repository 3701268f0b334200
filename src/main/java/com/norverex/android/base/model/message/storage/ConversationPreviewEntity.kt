/*
 * Holds one row of a conversation preview: when the message was sent, its text, sender id,
 * mimetype, and whether it is deleted, edited or spam.
 */
package com.norverex.android.base.model.message.storage

import com.norverex.android.base.model.message.MessageEditEvent

data class ConversationPreviewEntity(
    val timestamp: Long,
    val message: String,
    val originatorId: Long,
    val mimetype: String,
    val isDeleted: Boolean,
    val edited: MessageEditEvent?,
    val isSpam: Boolean
)
