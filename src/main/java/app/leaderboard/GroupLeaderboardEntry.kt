package app.leaderboard

import com.norverex.android.base.profiles.Group

/**
 * A group's place on the groups' leaderboard (its profile once loaded), with the credits tipped in it.
 */
data class GroupLeaderboardEntry(
    val id: LeaderboardId,
    val group: Group?,
    val currentUser: Boolean,
    val credits: Int
)
