/*
 * Holds an unsent message for one recipient as raw bytes plus its MIME type, and exposes those
 * bytes as UTF-8 text. Equality and hashing go by the bytes' content, so two drafts holding equal
 * bytes in separate arrays are equal.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier

data class DraftMessage(
    val recipient: ContactableIdentifier,
    val mimeType: MimeType,
    val data: ByteArray,
) {
    /** The [data] decoded as UTF-8 text. */
    val text: String get() = textLazy
    /**
     * The text is decoded on its first read and then reused.
     */
    private val textLazy by lazy { String(data, Charsets.UTF_8) }

    // Compares [data] by content instead of by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DraftMessage

        if (recipient != other.recipient) return false
        if (mimeType != other.mimeType) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = recipient.hashCode()
        result = 31 * result + mimeType.hashCode()
        // Hashing the array's content keeps hashCode consistent with the content-based equals.
        result = 31 * result + data.contentHashCode()
        return result
    }
}
