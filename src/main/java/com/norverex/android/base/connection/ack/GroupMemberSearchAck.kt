/*
 * Maps a 200 reply holding a JSON array of member entries into MemberEntrySdo objects with a
 * default Gson, whose fields are filled from keys of matching names.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.Gson
import com.norverex.android.base.connection.request.RequestGroupMemberSearch
import com.norverex.android.base.members.MemberEntrySdo
import callback.ResponseCallback
import org.json.JSONArray
import java.net.HttpURLConnection

internal class GroupMemberSearchAck(
        requestGroupMemberSearch: RequestGroupMemberSearch,
        listener: ResponseCallback<List<MemberEntrySdo>, RequestGroupMemberSearch>?
) : ResponseAck<List<MemberEntrySdo>, RequestGroupMemberSearch>(requestGroupMemberSearch, listener) {

    override fun parseBody(
            code: Int,
            subCode: Int?,
            message: String?,
            jsonBody: Any
    ): List<MemberEntrySdo> {
        return when (code) {
            // Any code but 200 gives an empty list, which looks the same as a search with no
            // matches.
            HttpURLConnection.HTTP_OK ->
                Gson()
                        .fromJson(
                                (jsonBody as JSONArray).toString(),
                                Array<MemberEntrySdo>::class.java)
                        .toList()
            else -> listOf()
        }
    }
}
