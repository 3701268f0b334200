/*
 * Base class for requests whose body is the paging parameters serialized by Gson and parsed back
 * into a JSONObject. Equality covers name, version and params.
 */
package com.norverex.android.base.connection.request

import com.google.gson.Gson
import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

abstract class ParamsRequest(
    requestName: String,
    val params: PagedListRequestParameters
) : JsonRequest(requestName) {

    /**
     * A new Gson instance is created on each call; the body's keys follow Gson's serialization of
     * PagedListRequestParameters.
     */
    override fun getRequestBody(): JSONObject = JSONObject(Gson().toJson(params))

    override fun hashCode(): Int {
        return Objects.hash(name, version, params)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is-check accepts any subclass, so two different ParamsRequest subclasses with the
        // same name, version and params compare equal.
        if (other !is ParamsRequest) return false
        if (name != other.name
            || version != other.version
            || params != other.params) return false
        return true
    }
}
