/*
 * Reports a subscriber contact add as successful only for code 200. Any other code, including
 * other 2xx values, yields false, and the body is never inspected.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.RequestSubscriberContactAdd
import callback.ResponseCallback

internal class ThirdFlagAck(
    request: RequestSubscriberContactAdd,
    listener: ResponseCallback<Boolean, RequestSubscriberContactAdd>?
) : ResponseAck<Boolean, RequestSubscriberContactAdd>(request, listener) {

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): Boolean = code == 200

}
