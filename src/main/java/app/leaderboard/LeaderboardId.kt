package app.leaderboard

/**
 * A leaderboard entry's key: the ranked entity's id and its rank.
 */
data class LeaderboardId(val entityId: Long, val rank: Int)
