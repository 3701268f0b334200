/*
 * Turns the reply to a subscriber block delete into true exactly when the code is 200. The
 * subcode, message and body are ignored.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.RequestSubscriberBlockDelete
import callback.ResponseCallback

internal class SuccessFlagAck(
    request: RequestSubscriberBlockDelete,
    listener: ResponseCallback<Boolean, RequestSubscriberBlockDelete>?
) : ResponseAck<Boolean, RequestSubscriberBlockDelete>(request, listener) {

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): Boolean = code == 200

}
