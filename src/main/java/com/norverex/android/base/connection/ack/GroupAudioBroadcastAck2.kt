/*
 * Reads one group member's capabilities from a status-200 JSON object, pairing its id and
 * capabilities fields with the request's group id. Other status codes, and bodies that are not
 * JSON objects, produce null data.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.google.gson.JsonSyntaxException
import com.norverex.android.base.connection.request.RequestGroupMember
import com.norverex.android.base.subscriptions.GroupMemberCapabilities
import com.norverex.common.Logger
import org.json.JSONObject

class GroupAudioBroadcastAck2(
    request: RequestGroupMember,
    listener: ResponseCallback<GroupMemberCapabilities?, RequestGroupMember>
) : ResponseAck<GroupMemberCapabilities?, RequestGroupMember>(request, listener) {

    /**
     * A JsonSyntaxException thrown while building the result is logged together with the offending
     * object and turned into null instead of propagating.
     */
    private fun JSONObject.toGroupAudioBroadcastResult(groupId: Long): GroupMemberCapabilities? {
        return try {
            GroupMemberCapabilities(
                groupId,
                subscriberId = getLong("id"),
                capabilities = getInt("capabilities")
            )
        } catch (e: JsonSyntaxException) {
            Logger.error(
                "JSONObject.toGroupAudioBroadcastResult()",
                "Failed to deserialise GroupAudioBroadcastResult from $this",
                e
            )
            null
        }
    }

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): GroupMemberCapabilities? {
        // The safe cast turns a body that is not an object into null rather than a
        // ClassCastException.
        return if (code == 200) {
            (jsonBody as? JSONObject)?.toGroupAudioBroadcastResult(request.groupId)
        } else {
            null
        }
    }
}
