/*
 * A leaderboard card with the top three subscribers in one tip direction, which opens the
 * subscriber leaderboard.
 */
package app.leaderboard

import com.norverex.android.base.model.leaderboard.LeaderboardType
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection
import com.norverex.android.base.profiles.Profile

/**
 * The three subscribers first in tips of one direction (null where fewer are ranked).
 */
data class SnapshotUsers(
    val topUsers: Triple<Profile?, Profile?, Profile?>,
    override val uniqueId: Int,
    override val tipDirection: TipDirection,
    override val title: String,
    override val communityName: String,
    override val selectedTimeWindow: TimeWindowSelection,
    val isInDesc: Boolean
) : SelectableSnapshotEntry {
    /**
     * Opens the subscriber drill-down, which also gets this card's tipDirection.
     */
    override val leaderboardType get() = LeaderboardType.SUBSCRIBER
    /**
     * View type 2 in LeaderboardSnapshotAdapter, the tip podium row.
     */
    override val spanSize get() = 2
}
