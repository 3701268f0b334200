/*
 * Payload for posting a message, given as a string, to a user or group.
 */
package com.norverex.android.base.connection.request

import androidx.annotation.Keep

@Keep
internal data class MessagePostNdo(
    val recipient: Long,
    val isGroup: Boolean,
    val mimeType: String,
    val data: String,
    val flightId: String?
)
