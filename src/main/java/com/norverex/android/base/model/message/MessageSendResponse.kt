/*
 * Holds a sent message's uuid, a timestamp defaulting to -1, and a spam flag.
 */
package com.norverex.android.base.model.message

import androidx.annotation.Keep

@Keep
data class MessageSendResponse(
    val uuid: String,
    val timestamp: Long = -1L,
    val isSpam: Boolean = false
)
