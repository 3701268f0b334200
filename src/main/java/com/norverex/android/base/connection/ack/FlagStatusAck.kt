/*
 * Maps the reply to a subscriber contact delete to a Boolean that is true only for code 200. The
 * body, subcode and message are never read.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.RequestSubscriberContactDelete
import callback.ResponseCallback

internal class FlagStatusAck(
    request: RequestSubscriberContactDelete,
    listener: ResponseCallback<Boolean, RequestSubscriberContactDelete>?
) : ResponseAck<Boolean, RequestSubscriberContactDelete>(request, listener) {

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): Boolean = code == 200

}
