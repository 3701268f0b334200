/*
 * Exception that keeps the failed server response. The secondary constructor builds the message
 * from the request's text, " - " and the response code.
 */
package com.norverex.android.base.groupevents

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.connection.ServerResponse

class GroupEventException(override val message: String, val response: ServerResponse<*>) : Exception(message) {
    constructor(request: JsonRequest, response: ServerResponse<*>) :
            this("$request - ${response.responseCode}", response)
}
