package app.leaderboard

import com.norverex.android.base.model.leaderboard.LeaderboardType
import com.norverex.android.base.model.leaderboard.TimeWindowSelection

/**
 * The credits spent in tips in the time window, in sum.
 */
data class SnapshotCredits(
    val creditSum: Long,
    override val uniqueId: Int,
    override val title: String,
    override val communityName: String,
    override val selectedTimeWindow: TimeWindowSelection
) : SelectableSnapshotEntry {
    override val leaderboardType get() = LeaderboardType.GROUP
    override val spanSize get() = 1
}
