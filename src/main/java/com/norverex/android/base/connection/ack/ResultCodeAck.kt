/*
 * Reports whether a subscribe request succeeded according to the shared success-code check, and
 * logs the code, sub-code and message at info level when it didn't.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.RequestTipGroupSubscribe
import com.norverex.common.Logger
import callback.ResponseCallback

class ResultCodeAck(
    request: RequestTipGroupSubscribe,
    listener: ResponseCallback<Boolean, RequestTipGroupSubscribe>?
) : ResponseAck<Boolean, RequestTipGroupSubscribe>(request, listener) {
    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): Boolean {
        val success = ServerResponse.StatusCodes.isSuccessCode(code)
        if(!success) {
            // String.format with %s prints a null subCode or message as the text null.
            Logger.info(logTag, String.format("Code: %s, Subcode: %s, Message: %s", code, subCode, message))
        }
        return success
    }

    companion object {
        private val logTag = ResultCodeAck::class.java.simpleName
    }
}
