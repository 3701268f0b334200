/*
 * On code 200 the body is passed to requireInstance with JSONObject and then deserialized into a
 * Group with Gson. Every other code yields null.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.Gson
import com.norverex.android.base.connection.request.GroupCreateRequest
import com.norverex.android.base.profiles.Group
import callback.ResponseCallback
import org.json.JSONObject

/**
 * Handles converting the response for the create group request and passing it to the ResponseCallback.
 */
internal class GroupAck2(request: GroupCreateRequest, listener: ResponseCallback<Group, GroupCreateRequest>) :
    ResponseAck<Group, GroupCreateRequest>(request, listener) {


    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): Group? {
        return when (code) {
            200 -> {
                requireInstance(jsonBody, JSONObject::class.java)
                // The explicit nullable type matters because Gson.fromJson returns null for a JSON
                // null body, and a platform type would otherwise be treated as non-null.
                val group: Group? = Gson().fromJson(jsonBody.toString(), Group::class.java)
                group
            }
            else -> null
        }
    }
}
