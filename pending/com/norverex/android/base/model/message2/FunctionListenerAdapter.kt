/*
 * Wraps a two-argument function as a ResponseCallback, so a lambda can be passed where a callback
 * object is expected. Equality and hashing follow the wrapped function, so two adapters around the
 * same function compare equal.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.connection.ServerResponse
import kotlin.jvm.internal.FunctionAdapter

private class FunctionListenerAdapter(private val function: Function2<ServerResponse, JsonRequest, Unit>) :
    ResponseCallback, FunctionAdapter {

    override fun onResponse(response: ServerResponse, request: JsonRequest) {
        function(response, request)
    }

    override val functionDelegate: Function<*>
        get() = function

    override fun equals(other: Any?): Boolean =
        other is ResponseCallback && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}
