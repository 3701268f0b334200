/*
 * Chooses the LeaderboardDrillDown subtype from the request's leaderboardType and deserializes a
 * 200 body into it with Gson. Other codes give null.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.Gson
import com.norverex.android.base.connection.request.LeaderboardRequest
import com.norverex.android.base.model.leaderboard.LeaderboardDrillDown
import com.norverex.android.base.model.leaderboard.LeaderboardType
import callback.ResponseCallback

/**
 * Handles converting the response for the leaderboard drill down request and passing it to the ResponseCallback.
 */
class LeaderboardDrillDownAck(
    request: LeaderboardRequest,
    listener: ResponseCallback<LeaderboardDrillDown?, LeaderboardRequest>
) :
    ResponseAck<LeaderboardDrillDown?, LeaderboardRequest>(request, listener) {
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): LeaderboardDrillDown? {
        return when (code) {
            // This when has no else branch, so as an expression it must cover every
            // LeaderboardType, and a new type needs its own branch here. For example, a CHARM
            // request is deserialized into LeaderboardDrillDown.Charm.
            200 -> when (request.leaderboardType) {
                LeaderboardType.GROUP -> Gson().fromJson(jsonBody.toString(), LeaderboardDrillDown.Group::class.java)
                LeaderboardType.SUBSCRIBER -> Gson().fromJson(jsonBody.toString(), LeaderboardDrillDown.Subscriber::class.java)
                LeaderboardType.CHARM -> Gson().fromJson(jsonBody.toString(), LeaderboardDrillDown.Charm::class.java)
            }
            else -> null
        }
    }
}
