package app.leaderboard

import com.norverex.android.base.model.leaderboard.LeaderboardType
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection

/**
 * A leaderboard card that can be opened: its title, the community it ranks and the time window shown.
 */
sealed interface SelectableSnapshotEntry : SnapshotItem {
    override val uniqueId: Int
    val title: String
    val communityName: String
    val selectedTimeWindow: TimeWindowSelection
    /** The drill-down the card opens (ActivityLeaderboardDrillDown), and its tip direction where it ranks tips. */
    val leaderboardType: LeaderboardType
    val tipDirection: TipDirection? get() = null
    override val isSelectable get() = true
}
