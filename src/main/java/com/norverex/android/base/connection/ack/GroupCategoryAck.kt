/*
 * Parses the group category list and stamps every category with an expiry taken from the response
 * headers. onHeadersParsed must run before parseBody, because validUntil is lateinit and parseBody
 * reads it for each entry; reading it first throws UninitializedPropertyAccessException.
 * Non-success codes give an empty list. Entries that are not objects are dropped silently, and
 * entries that fail JSON parsing are dropped with a log line.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.JsonParseException
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.GroupCategoryListRequest
import com.norverex.android.base.groupcategory.network.GroupCategorySdo
import com.norverex.android.base.util.optStringIgnoreCase
import com.norverex.android.base.util.validUntilFromCacheControl
import com.norverex.common.Logger
import callback.ResponseCallback
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.time.temporal.ChronoUnit

class GroupCategoryAck(
    request: GroupCategoryListRequest,
    listener: ResponseCallback<List<GroupCategorySdo>, GroupCategoryListRequest>
) :
    ResponseAck<List<GroupCategorySdo>, GroupCategoryListRequest>(request, listener) {

    lateinit var validUntil: Instant

    override fun onHeadersParsed(headers: JSONObject?) {
        super.onHeadersParsed(headers)

        // Cache-Control is looked up case-insensitively. If the headers are null, the header is
        // absent or validUntilFromCacheControl returns null, the expiry defaults to one day after
        // the moment the headers are handled.
        validUntil = headers
            ?.optStringIgnoreCase("Cache-Control")
            ?.validUntilFromCacheControl()
            ?: Instant.now().plus(1, ChronoUnit.DAYS)
    }

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<GroupCategorySdo> {
        return when {
            !ServerResponse.StatusCodes.isSuccessCode(code) -> emptyList()
            else -> {
                // Throws ClassCastException when a success body is not a JSONArray.
                jsonBody as JSONArray
                buildList {
                    for (i in 0 until jsonBody.length()) {
                        // optJSONObject yields null for elements that are not objects, and the
                        // null check below skips them.
                        val entryJson = jsonBody.optJSONObject(i)
                        try {
                            if (entryJson != null) {
                                val model = GroupCategorySdo.fromJson(entryJson.toString(), validUntil)
                                add(model)
                            }
                        } catch (ex: JsonParseException) {
                            // Only JsonParseException is caught; any other exception from fromJson
                            // propagates and aborts the whole list.
                            Logger.error(GroupCategoryLogTag.tag, "Error while parsing Json", ex)
                        }
                    }
                }
            }
        }
    }
}
