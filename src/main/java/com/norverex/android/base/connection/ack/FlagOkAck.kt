/*
 * Reports whether a subscriber block-add request succeeded. The body is ignored, and only an exact
 * 200 gives true, so 201 or 204 give false.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.RequestSubscriberBlockAdd
import callback.ResponseCallback

class FlagOkAck(
    request: RequestSubscriberBlockAdd,
    listener: ResponseCallback<Boolean, RequestSubscriberBlockAdd>?
): ResponseAck<Boolean, RequestSubscriberBlockAdd>(request, listener) {

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): Boolean = code == 200

}
