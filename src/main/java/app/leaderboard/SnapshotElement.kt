package app.leaderboard

/**
 * One card of a group's leaderboards snapshot, under the section title it is shown in.
 */
data class SnapshotElement(
    val title: SnapshotTitle,
    val selectableSnapshotEntry: SelectableSnapshotEntry
)
