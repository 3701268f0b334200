/*
 * Declares an abstract JSON request whose subclasses turn a response's code, optional sub-code,
 * message and body into typed Data, or null.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest

abstract class BaseDataRequest<Data> @JvmOverloads constructor(
    name: String,
    version: Int = 1
) : JsonRequest(name, version) {
    abstract fun parseResponse(code: Int, subCode: Int?, message: String?, jsonBody: Any?): Data?
}
