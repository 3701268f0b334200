/*
 * Turns any response into a Boolean that is true exactly when the shared success-code check
 * accepts the status code, ignoring the body and message.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.connection.ServerResponse
import callback.ResponseCallback

class GenericBooleanAck<T: JsonRequest>(
    request: T,
    listener: ResponseCallback<Boolean, T>
): ResponseAck<Boolean, T>(request, listener) {

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): Boolean? {
        return ServerResponse.StatusCodes.isSuccessCode(code)
    }
}
