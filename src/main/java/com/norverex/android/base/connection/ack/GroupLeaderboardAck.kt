/*
 * Maps a 200 response body onto GroupLeaderboardSummary with Gson, first turning the body back
 * into a JSON string.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.Gson
import com.norverex.android.base.connection.request.LeaderboardGroupSummaryRequest
import com.norverex.android.base.model.leaderboard.GroupLeaderboardSummary
import callback.ResponseCallback

internal class GroupLeaderboardAck(
    request: LeaderboardGroupSummaryRequest,
    listener: ResponseCallback<GroupLeaderboardSummary, LeaderboardGroupSummaryRequest>
) : ResponseAck<GroupLeaderboardSummary, LeaderboardGroupSummaryRequest>(request, listener) {

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): GroupLeaderboardSummary? {
        // Any code other than 200 gives null; a body whose shape doesn't match the summary makes
        // Gson throw out of parseBody.
        return if(code == 200) {
            Gson().fromJson(jsonBody.toString(), GroupLeaderboardSummary::class.java)
        } else {
            null
        }
    }
}
