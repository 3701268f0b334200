/*
 * Parses the reply to a GroupProfileUpdateRequest into a Group. Only code 200 is handled: the body
 * is checked with requireInstance against JSONObject and then deserialized with a fresh Gson. Any
 * other code, including other 2xx codes, yields null.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.google.gson.Gson
import com.norverex.android.base.connection.request.GroupProfileUpdateRequest
import com.norverex.android.base.profiles.Group
import org.json.JSONObject

class GroupAck(
    request: GroupProfileUpdateRequest,
    listener: ResponseCallback<Group, GroupProfileUpdateRequest>
) : ResponseAck<Group, GroupProfileUpdateRequest>(request, listener) {

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): Group? {
        return if (code == 200) {
            requireInstance(jsonBody, JSONObject::class.java)
            Gson()
                .fromJson(jsonBody.toString(), Group::class.java)
        } else {
            null
        }
    }

}
