package app.leaderboard

/**
 * The title of a section of leaderboard cards; uniqueId is distinct among titles and cards.
 */
data class SnapshotTitle(val title: String, val uniqueId: Int)
