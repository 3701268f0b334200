/*
 * Reports true only when the response code is 200; the body is ignored.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.RequestGroupAudioProfileUpdate
import callback.ResponseCallback

internal class FlagAck(request: RequestGroupAudioProfileUpdate, listener: ResponseCallback<Boolean, RequestGroupAudioProfileUpdate>) : ResponseAck<Boolean, RequestGroupAudioProfileUpdate>(request, listener) {
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): Boolean {
        return code == 200
    }
}
