/*
 * Converts a gallery view state into an ImageMessage. It takes the MIME type's value, the content
 * as bytes, and the timestamp in epoch microseconds.
 */
package com.norverex.android.chat

import com.norverex.android.chat.presentation.ImageMessageViewState
import com.norverex.android.gui.util.ImageMessageUtil
import com.norverex.core.util.toEpochMicros

fun mapToImageMessage(imageMessage: ImageMessageViewState) =
    ImageMessageUtil.ImageMessage(
        imageMessage.mimeType.value,
        imageMessage.content.toByteArray(),
        imageMessage.timestamp.toEpochMicros(),
    )
