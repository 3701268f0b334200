/*
 * Parses a 200 response array into a list of MemberEntrySdo using Gson's array mapping.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.Gson
import com.norverex.android.base.connection.request.RequestGroupMemberRegularList
import com.norverex.android.base.members.MemberEntrySdo
import callback.ResponseCallback
import org.json.JSONArray

class GroupMembersAck(
    requestGroupMember: RequestGroupMemberRegularList,
    listener: ResponseCallback<List<MemberEntrySdo>, RequestGroupMemberRegularList>
) : ResponseAck<List<MemberEntrySdo>, RequestGroupMemberRegularList>(requestGroupMember, listener) {

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): List<MemberEntrySdo>? {
        // Any non-200 code yields an empty list rather than null, so a listener can't tell a
        // failed request from a group with no members by the value alone.
        return if (code == 200) {
            jsonBody as JSONArray
            Gson().fromJson(jsonBody.toString(), Array<MemberEntrySdo>::class.java).toList()
        } else {
            emptyList()
        }
    }
}
