package app.leaderboard

import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.leaderboard.LeaderboardType
import com.norverex.android.base.model.leaderboard.TimeWindowSelection

/**
 * The three charms tipped most, first to third (null where fewer were tipped).
 */
data class SnapshotCharms(
    val topCharms: Triple<Charm?, Charm?, Charm?>,
    override val uniqueId: Int,
    override val title: String,
    override val communityName: String,
    override val selectedTimeWindow: TimeWindowSelection
) : SelectableSnapshotEntry {
    override val leaderboardType get() = LeaderboardType.CHARM
    override val spanSize get() = 3
}
