/*
 * Wraps a single JSON object reply in an ETagResponse, delegating body parsing to the request and
 * taking the ETag and revision from the inherited response state.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.ETag
import com.norverex.android.base.connection.ETagResponse
import com.norverex.android.base.connection.request.BaseDataRequest
import callback.ResponseCallback
import org.json.JSONObject

internal class SingleResponseAck<R : BaseDataRequest<Data>, Data>(
        request: R,
        listener: ResponseCallback<ETagResponse<Data>, R>)
    : ResponseAck<ETagResponse<Data>, R>(request, listener) {

    override fun parseBody(
            code: Int,
            subCode: Int?,
            message: String?,
            jsonBody: Any
    ): ETagResponse<Data> {

        // The body must be a JSONObject, or the cast throws ClassCastException.
        val body = request.parseResponse(code, subCode, message, jsonBody as JSONObject)

        // eTag and serverRevision are inherited properties of ResponseAck, not values read from
        // the body.
        return ETagResponse(
                code,
                ETag(eTag),
                serverRevision,
                body as Data)
    }
}
