/*
 * Acknowledges a member deletion that should return no body. ResponseAck calls parseBody only when
 * a body is present, so any body that arrives is logged as fatal.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.norverex.android.base.connection.request.RequestGroupMemberDelete
import com.norverex.common.Logger

class GroupMemberDeleteAck(
    request: RequestGroupMemberDelete,
    listener: ResponseCallback<Unit, RequestGroupMemberDelete>?
) : ResponseAck<Unit, RequestGroupMemberDelete>(request, listener) {

    /**
     * The data is Unit when a body arrived; without a body it stays null.
     */
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): Unit? {
        logUnexpectedBody(code, subCode, message, jsonBody)
        return Unit
    }

    protected fun logUnexpectedBody(code: Int, subCode: Int?, message: String?, jsonBody: Any) {
        Logger.fatal(
            "GroupMemberDeleteAck",
            "Reached the unreachable. Response body is not empty? $jsonBody"
        )
    }
}
