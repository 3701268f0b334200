/*
 * Holds one item of a batch reply: its code, parsed body, ETag and expiry time. The JSON
 * constructor reads the code and the body, parses the body with the caller's function, and takes
 * the ETag and max-age from the item's headers. It then turns the max-age into an expiry using the
 * given default. The lazy flags classify the code.
 */
package com.norverex.android.base.connection.request.batch

import com.norverex.android.base.connection.ETag
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.util.getCacheMaxAge
import com.norverex.android.base.util.getETag
import com.norverex.android.base.util.getHeaders
import com.norverex.core.util.expiryFromMaxAge
import java.time.Instant
import org.json.JSONObject

// the ETag and the cache max-age are read from the headers of a batch item
private fun readETag(jsonObject: JSONObject): ETag =
    ETag(jsonObject.getHeaders().getETag())

private fun readMaxAge(jsonObject: JSONObject): Int? =
    jsonObject.getHeaders()?.getCacheMaxAge()

data class BatchResponseObject<T>(
    val code: Int,
    val data: T?,
    val eTag: ETag,
    val validUntil: Instant?
) {

    // getInt and getJSONObject throw JSONException when code or body is missing or has the wrong
    // type, so a malformed item fails construction.
    constructor(
        jsonObject: JSONObject,
        defaultMaxAge: Int? = null,
        parse: (data: JSONObject) -> T?
    ) : this(
        code = jsonObject.getInt("code"),
        data = parse(jsonObject.getJSONObject("body")),
        eTag = readETag(jsonObject),
        validUntil = readMaxAge(jsonObject).expiryFromMaxAge(defaultMaxAge)
    )

    // Each flag is computed once, on first read, under lazy's default synchronized mode. Because
    // these are body properties, they take no part in equals or hashCode.
    val isStale by lazy {
        ServerResponse.isNotFound(code)
    }
    val isRetryable by lazy {
        ServerResponse.isNotModified(code)
    }
    val isCacheable by lazy {
        ServerResponse.isSuccess(code)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BatchResponseObject<*>) return false

        if (code != other.code) return false
        if (data != other.data) return false
        if (eTag != other.eTag) return false
        if (validUntil != other.validUntil) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + eTag.hashCode()
        result = 31 * result + (validUntil?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BatchResponseObject(" +
                "code=$code, " +
                "data=$data, " +
                "eTag=$eTag, " +
                "validUntil=$validUntil)"
    }
}
