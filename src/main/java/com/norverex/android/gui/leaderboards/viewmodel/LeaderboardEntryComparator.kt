package com.norverex.android.gui.leaderboards.viewmodel

import app.leaderboard.LeaderboardId

/**
 * Comparator for leaderboard entries. An entry with a smaller rank is determined to be smaller, an
 * entry with a smaller id (if rank matches) is determined to be smaller.
 */
object LeaderboardEntryComparator : Function2<LeaderboardId, LeaderboardId, Int> {
    /**
     * Orders by rank ascending, then by entity id. For example, rank 2 sorts before rank 5, and on
     * equal ranks id 7 sorts after id 4.
     */
    override fun invoke(left: LeaderboardId, right: LeaderboardId): Int {
        return if (left.rank > right.rank) {
            1
        } else if (left.rank < right.rank) {
            -1
        } else {
            left.entityId.compareTo(right.entityId)
        }
    }
}
