package lineupitems

/**
 * A row of an event lineup: a section header or an event. The id keys the row for list diffs and
 * the visible-range requests; viewType picks the row's layout in EventListAdapter2 (0 a header,
 * 1 an event, 2 an event that is live now).
 */
interface ListItem {
    val id: Long
    val viewType: Int
}
