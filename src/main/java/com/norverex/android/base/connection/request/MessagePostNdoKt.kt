/*
 * Maps a Message2 onto the MessagePostNdo shape sent to the server, taking the recipient id and
 * group flag, the mime type value and the payload decoded as a String.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MimeType

internal fun Message2.toMessagePostNdo(): MessagePostNdo {
    return buildMessagePostNdo(this)
}

private fun buildMessagePostNdo(message: Message2) : MessagePostNdo {
    // INTERNAL_AAC is sent as plain AAC, so the server never receives the internal value; every
    // other mime type passes through unchanged.
    return MessagePostNdo(
        recipient = message.recipient.id,
        isGroup = message.recipient.isGroup,
        mimeType = (if (message.mimeType == MimeType.INTERNAL_AAC) { MimeType.AAC } else message.mimeType).value,
        data = String(message.data),
        flightId = message.flightId
    )
}
