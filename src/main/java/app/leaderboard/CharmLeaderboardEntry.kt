package app.leaderboard

import com.norverex.android.base.model.charm.Charm

/**
 * A charm's place on a leaderboard, with the credits tipped in it.
 */
data class CharmLeaderboardEntry(
    val id: LeaderboardId,
    val charm: Charm,
    val isMyEntry: Boolean,
    val score: Int
)
