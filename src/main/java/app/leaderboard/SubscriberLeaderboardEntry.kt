package app.leaderboard

import com.norverex.android.base.profiles.Subscriber

/**
 * A subscriber's place on a tipping leaderboard (his profile once loaded), with his credits;
 * isLoggedIn marks the signed-in subscriber's own entry.
 */
data class SubscriberLeaderboardEntry(
    val id: LeaderboardId,
    val subscriber: Subscriber,
    val isLoggedIn: Boolean,
    val credits: Int
)
