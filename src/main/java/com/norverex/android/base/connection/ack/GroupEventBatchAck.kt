/*
 * Parses a batch GroupEvent response into a list of GroupEventResult values; the response is a
 * JSON array of per-event entries, each with its own code, headers and body. Entries with code 200
 * become parsed events tagged with their ETag and wrapped in GroupEventResult2. Entries with code
 * 404 become GroupEventMissing records keyed by the request ID at the same index, and entries with
 * other codes are only logged. Malformed entries are skipped, so the result list can be shorter
 * than the request's ID list, and its positions need not line up with that list.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.GroupEventRequest
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.util.optStringIgnoreCase
import com.norverex.common.Logger
import callback.ResponseCallback
import org.json.JSONArray

internal class GroupEventBatchAck(
    request: GroupEventRequest,
    listener: ResponseCallback<List<GroupEventResult>, GroupEventRequest>
) : ResponseAck<List<GroupEventResult>, GroupEventRequest>(request, listener) {

    /**
     * Maps a response index back to a requested ID, assuming entry i answers request.ids[i]; an
     * index out of range gives -1, which the 404 branch treats as no ID and then adds nothing.
     */
    private fun eventIdAt(index: Int): Long {
        return if (request.ids.size > index && index >= 0) {
            request.ids[index].toLong()
        } else {
            -1L
        }
    }

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): List<GroupEventResult>? {
        val success = ServerResponse.StatusCodes.isSuccessCode(code)
        return if (!success) {
            null
        } else {
            jsonBody as JSONArray
            val groupEvents = ArrayList<GroupEventResult>()
            for (i in 0 until jsonBody.length()) {
                val eventJson = jsonBody.optJSONObject(i) ?: continue

                when (val eventCode = eventJson.optInt("code")) {
                    200 -> {
                        val eventHeaders = eventJson.optJSONObject("headers") ?: continue
                        val eventETag = eventHeaders.optStringIgnoreCase("eTag") ?: continue
                        val eventBody = eventJson.optJSONObject("body") ?: continue
                        GroupEvent.fromJson(eventBody.toString(), eventETag)?.let {
                            groupEvents.add(GroupEventResult2(it))
                        }
                    }
                    404 -> {
                        val eventId = eventIdAt(i)
                        if (eventId != -1L)
                            groupEvents.add(GroupEventMissing(eventId, eventCode))
                        Logger.fatal(logTag, "GroupEvent not found at index $i with code $eventCode")
                    }
                    else -> {
                        Logger.fatal(logTag, "Ignoring GroupEvent at index $i with code $eventCode")
                    }
                }
            }

            groupEvents
        }
    }

    companion object {
        private val logTag = GroupEventBatchAck::class.java.simpleName
    }
}
