package com.norverex.android.base.model.message.storage

import com.norverex.android.base.model.message.MessageEditEvent
import com.norverex.android.base.model.message.MessageEmbeds
import com.norverex.android.base.model.message.MessageMetadata
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.MimeType

/**
 * One row of the `Message` table (MessageDatabase_Impl): data is the `content` column, status the
 * `messageStatus` column, rowId the SQLite rowid that the MessageFTS index follows.
 */
data class MessageEntity(
    val conversationId: String,
    val recipient: Long,
    val isGroup: Boolean,
    val originator: Long,
    val mimeType: MimeType,
    val data: String,
    val timestampMicro: Long,
    val status: MessageStatus,
    val uuid: String?,
    val flightId: String?,
    val rowId: Long = 0,
    val metadata: MessageMetadata? = null,
    val embeds: MessageEmbeds? = null,
    val lastEdit: MessageEditEvent? = null,
) {
    val isGap: Boolean
        get() = mimeType == MimeType.NORVEREX_GAP
}
