/*
 * Holds one message's sender, text, MIME type, edit and spam state, plus a local timestamp derived
 * from its raw timestamp.
 */
package com.norverex.android.base.model.message

import androidx.annotation.Keep

@Keep
data class MessageInfo(
    val senderId: Long,
    val message: String,
    val timestamp: Long,
    val mimeType: String,
    val isDeleted: Boolean,
    val edited: MessageEditEvent?,
    val isSpam: Boolean
) {
    /**
     * Computed once at construction; as a body property it is left out of equals, hashCode, copy
     * and toString.
     */
    val localTimeStamp: Long = go.m_2.b(timestamp)
}
