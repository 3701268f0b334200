/*
 * Lists the leaderboard kinds, each tied to a fixed lowercase serverName.
 */
package com.norverex.android.base.model.leaderboard

import androidx.annotation.Keep

@Keep
enum class LeaderboardType(val serverName: String) {
    SUBSCRIBER("subscriber"),
    CHARM("charm"),
    GROUP("group")
}
