/*
 * Carries a message update in network form; unlike MessageSdo it has no id or flightId, mimeType
 * may be null, and originatorId yields a Long even when originator is absent.
 */
package com.norverex.android.base.model.message.network

import androidx.annotation.Keep
import com.norverex.android.base.model.message.MessageEditEvent
import com.norverex.android.base.model.message.MessageEmbeds
import com.norverex.android.base.model.message.MessageMetadata

@Keep
data class MessageUpdateSdo(
    val recipient: IdHash,
    val originator: IdHash,
    val isGroup: Boolean,
    val timestamp: Long,
    @Transient val data: String = "",
    val metadata: MessageMetadata?,
    val embeds: MessageEmbeds?,
    val edited: MessageEditEvent?,
    val mimeType: String?
) {
    companion object {
        /**
         * Sentinel that originatorId returns when no originator was decoded.
         */
        const val UNKNOWN_ORIGINATOR = -1L
    }
    // Deserialization may leave originator null despite its declared type
    val originatorId: Long
        get() = originator?.id ?: UNKNOWN_ORIGINATOR
}
