/*
 * Acknowledges requests whose payload does not matter: any body that arrives is passed to
 * handleBody, and parseBody then returns Unit.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.norverex.android.base.connection.JsonRequest

class GenericEmptyAck<T : JsonRequest>(
    request: T,
    listener: ResponseCallback<Unit, T>
) : ResponseAck<Unit, T>(request, listener) {

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): Unit? {
        handleBody(code, subCode, message, jsonBody)
        return Unit
    }

    /**
     * The body of this method is empty, so the content of the response is never inspected.
     */
    protected fun handleBody(code: Int, subCode: Int?, message: String?, jsonBody: Any) {
    }
}
