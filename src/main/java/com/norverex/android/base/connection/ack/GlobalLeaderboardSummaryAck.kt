/*
 * Deserializes the global leaderboard summary with Gson when the code is 200 and returns null for
 * any other code. The listener passed to the base class may itself be null.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.Gson
import com.norverex.android.base.connection.request.TipLeaderboardGlobalSummaryRequest
import com.norverex.android.base.model.leaderboard.GlobalLeaderboardSummary
import callback.ResponseCallback

class GlobalLeaderboardSummaryAck(
    request: TipLeaderboardGlobalSummaryRequest,
    listener: ResponseCallback<GlobalLeaderboardSummary?, TipLeaderboardGlobalSummaryRequest>?
) :
    ResponseAck<GlobalLeaderboardSummary?, TipLeaderboardGlobalSummaryRequest>(request, listener) {
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): GlobalLeaderboardSummary? {
        return when (code) {
            // A new Gson is built on each call, and jsonBody.toString() turns the body back into
            // JSON text for Gson to read.
            200 -> Gson().fromJson(jsonBody.toString(), GlobalLeaderboardSummary::class.java)
            else -> null
        }
    }
}
