/*
 * Payload for sending a message as raw bytes, with optional metadata, embeds and flight ID. equals
 * and hashCode are overridden, so two instances whose bytes have the same content count as equal.
 */
package com.norverex.android.base.connection.request

import androidx.annotation.Keep
import com.norverex.android.base.model.message.MessageEmbeds
import com.norverex.android.base.model.message.MessageMetadata

@Keep
internal data class MessageSendNdo(
    val recipient: Long,
    val isGroup: Boolean,
    val mimeType: String,
    val metadata: MessageMetadata?,
    val embeds: MessageEmbeds?,
    val data: ByteArray,
    val flightId: String?
) {
    // Compares the byte array by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MessageSendNdo

        if (recipient != other.recipient) return false
        if (isGroup != other.isGroup) return false
        if (mimeType != other.mimeType) return false
        if (metadata != other.metadata) return false
        if (embeds != other.embeds) return false
        // contentEquals compares the lengths first and then each byte in turn.
        if (!data.contentEquals(other.data)) return false
        if (flightId != other.flightId) return false

        return true
    }

    override fun hashCode(): Int {
        // The fields are combined in declaration order with the multiplier 31, and a null field
        // counts as 0; using contentHashCode keeps the result consistent with equals.
        var result = recipient.hashCode()
        result = 31 * result + isGroup.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + (metadata?.hashCode() ?: 0)
        result = 31 * result + (embeds?.hashCode() ?: 0)
        result = 31 * result + data.contentHashCode()
        result = 31 * result + (flightId?.hashCode() ?: 0)
        return result
    }
}
