/*
 * Parses a batched group-role reply whose body is an array of sub-responses, each with its own
 * code, headers and body. onHeadersParsed sets validUntil from the outer Cache-Control header, and
 * storeHeaders passes that one value to every item. For this reason parseBody depends on
 * onHeadersParsed having run first, since reading an unset lateinit throws
 * UninitializedPropertyAccessException. Items with code 200 become GroupRoleSdoHashed and items
 * with 304 become GroupRoleStillValid. Any other code is logged as fatal and the item is skipped.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.ETag
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.RequestGroupRole
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.base.util.optStringIgnoreCase
import com.norverex.android.base.util.validUntilFromCacheControl
import com.norverex.common.Logger
import callback.ResponseCallback
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.time.temporal.ChronoUnit

class CachedListAck(
    request: RequestGroupRole,
    listener: ResponseCallback<List<Any>, RequestGroupRole>
) : ResponseAck<List<Any>, RequestGroupRole>(request, listener) {

    /**
     * Shared expiry for all items of one reply; onHeadersParsed assigns it.
     */
    lateinit var validUntil: Instant

    /**
     * Calls block only when the item has a headers object, so a 200 or 304 item without headers
     * adds nothing. A missing or blank eTag is replaced by ETag.getEmpty().
     */
    private fun JSONObject.storeHeaders(block: (ETag, Instant) -> Unit) {
        val headers = optJSONObject("headers")
        if (headers != null) {
            block(headers.optString("eTag")
                ?.takeIf { it.isNotBlank() }
                ?.let { ETag(it) }
                ?: ETag.getEmpty(),
                validUntil)
        }
    }

    override fun onHeadersParsed(headers: JSONObject?) {
        super.onHeadersParsed(headers)
        // Falls back to now plus one day when the headers are null, when Cache-Control is absent,
        // or when validUntilFromCacheControl returns null.
        validUntil = headers?.optStringIgnoreCase("Cache-Control")?.validUntilFromCacheControl()
            ?: Instant.now().plus(1, ChronoUnit.DAYS)
    }

    public override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<Any>? {
        // A non-success outer code yields null, and no item is examined.
        return if (ServerResponse.StatusCodes.isSuccessCode(code)) {
            jsonBody as JSONArray
            mutableListOf<Any>().apply {
                for (i in 0 until jsonBody.length()) {
                    // Array entries that are not JSON objects are skipped silently.
                    jsonBody.optJSONObject(i)?.run {
                        // optInt returns 0 when an item has no code, and 0 falls through to the
                        // logged else branch.
                        when (val responseCode = optInt("code")) {
                            200 -> {
                                storeHeaders { eTag, validUntil ->
                                    val body = optJSONObject("body")
                                    if (body != null) {
                                        val sdoHashed =
                                            GroupRole.GroupRoleSdoHashed.fromJson(
                                                body.toString(),
                                                eTag,
                                                validUntil,
                                                request.languageId
                                            )
                                        // Items whose body fromJson cannot turn into an object are
                                        // dropped, not added as null.
                                        if (sdoHashed != null) add(sdoHashed)
                                    }
                                }
                            }
                            304 -> {
                                storeHeaders { eTag, validUntil ->
                                    add(GroupRole.GroupRoleStillValid(eTag, validUntil))
                                }
                            }
                            else -> Logger.fatal(TAG, "not found at index $i with code $responseCode")
                        }
                    }
                }
            }
        } else null
    }

    companion object {
        private val TAG = CachedListAck::class.java.simpleName
    }
}
