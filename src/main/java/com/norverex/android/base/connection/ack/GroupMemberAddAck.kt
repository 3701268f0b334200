package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.norverex.android.base.connection.request.GroupMemberAddRequest
import com.norverex.common.Logger

/**
 * Ack class for adding a group member.
 *
 * An empty response body is expected; any body that arrives is logged as unexpected.
 */
class GroupMemberAddAck(
    request: GroupMemberAddRequest,
    listener: ResponseCallback<Unit, GroupMemberAddRequest>?
) : ResponseAck<Unit, GroupMemberAddRequest>(request, listener) {

    /**
     * Reached only when a non-null body arrives; it is logged, and Unit is still returned whatever
     * the code.
     */
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): Unit? {
        logUnexpectedBody(code, subCode, message, jsonBody)
        return Unit
    }

    protected fun logUnexpectedBody(code: Int, subCode: Int?, message: String?, jsonBody: Any) {
        Logger.fatal(
            "GroupMemberAddAck",
            "Reached the unreachable. Response body is not empty? $jsonBody"
        )
    }
}
