/*
 * Base for requests whose JSON content is an object with a headers part, which carries the
 * version, and a body part supplied by subclasses.
 */
package com.norverex.android.base.connection

import com.norverex.connection.RequestInfo
import org.json.JSONObject

abstract class JsonRequest @JvmOverloads constructor(
    override val name: String,
    val version: Int = 1
) : RequestInfo {

    protected open fun getRequestHeaders() = JSONObject().apply {
        put("version", version)
    }

    @Throws(org.json.JSONException::class)
    protected abstract fun getRequestBody(): JSONObject

    /**
     * Builds the headers before the body. A JSONException from getRequestBody reaches the caller.
     */
    override fun getJSONContent() = JSONObject().apply {
        put("headers", getRequestHeaders())
        put("body", getRequestBody())
    }

    fun toLogString(): String {
        return "$name(v$version)|$this"
    }

    abstract override fun hashCode(): Int
}
