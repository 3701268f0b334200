/*
 * Base for JSON requests, defaulting to version 1, where each subclass supplies a leaderboard
 * type.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.model.leaderboard.LeaderboardType

abstract class LeaderboardRequest(
    name: String,
    version: Int = 1
) : JsonRequest(name, version){

    abstract val leaderboardType :LeaderboardType
}
