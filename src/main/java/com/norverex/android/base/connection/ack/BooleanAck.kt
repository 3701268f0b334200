/*
 * Reduces the reply to a group member update to a Boolean judged on the status code alone; the
 * body, subcode and message are ignored.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.GroupMemberUpdateRequest
import callback.ResponseCallback

internal class BooleanAck(
        request: GroupMemberUpdateRequest,
        listener: ResponseCallback<Boolean, GroupMemberUpdateRequest>?
) : ResponseAck<Boolean, GroupMemberUpdateRequest>(request, listener) {

    override fun parseBody(code: Int,
                           subCode: Int?,
                           message: String?,
                           jsonBody: Any): Boolean {
        // Only exactly 200 counts as success, so 201 or 204 give false.
        return code == 200
    }
}
