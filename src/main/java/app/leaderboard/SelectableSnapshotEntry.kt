package app.leaderboard

import com.norverex.android.base.model.leaderboard.TimeWindowSelection

/**
 * A leaderboard card that can be opened: its title, the community it ranks and the time window shown.
 */
sealed interface SelectableSnapshotEntry {
    val uniqueId: Int
    val title: String
    val communityName: String
    val selectedTimeWindow: TimeWindowSelection
}
