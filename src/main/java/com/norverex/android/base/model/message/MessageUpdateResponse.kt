/*
 * Holds one message update as nullable fields, with the payload bytes marked @Transient so
 * serializers that honour transient fields, such as Gson by default, leave them out. Equality and
 * hashing are written out by hand so the ByteArray is compared by content rather than by
 * reference.
 */
package com.norverex.android.base.model.message

import com.norverex.android.base.profiles.ProfileIdentifier

data class MessageUpdateResponse(
    val id: String?,
    val isGroup: Boolean?,
    val originator: ProfileIdentifier?,
    val recipient: ProfileIdentifier?,
    val timestamp: Long?,
    val mimeType: String?,

    @Transient val data: ByteArray?,
    val metadata: MessageMetadata?,
    val edited: MessageEditEvent?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MessageUpdateResponse

        if (id != other.id) return false
        if (isGroup != other.isGroup) return false
        if (originator != other.originator) return false
        if (recipient != other.recipient) return false
        if (timestamp != other.timestamp) return false
        if (mimeType != other.mimeType) return false
        // Two null payloads match and a null payload never matches a non-null one; two non-null
        // arrays match when their bytes do, so [1, 2] equals a separate [1, 2] array.
        if (data != null) {
            if (other.data == null) return false
            if (!data.contentEquals(other.data)) return false
        } else if (other.data != null) return false
        if (metadata != other.metadata) return false
        if (edited != other.edited) return false

        return true
    }

    /**
     * Folds each field in with a factor of 31, counting null as 0, and hashes data by content so
     * that equal objects always get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (isGroup?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (recipient?.hashCode() ?: 0)
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        result = 31 * result + (data?.contentHashCode() ?: 0)
        result = 31 * result + (metadata?.hashCode() ?: 0)
        result = 31 * result + (edited?.hashCode() ?: 0)
        return result
    }
}
