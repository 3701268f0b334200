package lineupitems

/**
 * A lineup section header (Today, This week, ...). headerId doubles as the section's filter id;
 * a clickable header shows its expand indicator, and expanded tells whether its events are listed.
 */
data class HeaderItem(
    val headerId: Long,
    val name: String,
    val clickable: Boolean,
    val expanded: Boolean = true,
    val count: Int = 0
) : ListItem {
    override val id: Long
        get() = headerId
    override val viewType: Int
        get() = 0
}
