/*
 * Reports true only when the response code is 200, ignoring the body; the listener may be null.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.RequestGroupRoleSubscriberAssign
import callback.ResponseCallback

internal class FlagAckSimple(request: RequestGroupRoleSubscriberAssign, listener: ResponseCallback<Boolean, RequestGroupRoleSubscriberAssign>?) : ResponseAck<Boolean, RequestGroupRoleSubscriberAssign>(request, listener) {
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): Boolean {
        return code == 200
    }
}
