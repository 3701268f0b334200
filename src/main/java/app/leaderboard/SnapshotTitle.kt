package app.leaderboard

/**
 * The title of a section of leaderboard cards; uniqueId is distinct among titles and cards.
 */
data class SnapshotTitle(val title: String, override val uniqueId: Int) : SnapshotItem {
    override val isSelectable get() = false
    override val spanSize get() = 0
}
