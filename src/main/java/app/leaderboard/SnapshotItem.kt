package app.leaderboard

/**
 * A row of a leaderboards snapshot list (LeaderboardSnapshotAdapter): a section title or a card.
 * spanSize is the row's view type there: 0 title, 1 credits, 2 tip podium, 3 charm podium.
 */
sealed interface SnapshotItem {
    val uniqueId: Int
    val isSelectable: Boolean
    val spanSize: Int
}
