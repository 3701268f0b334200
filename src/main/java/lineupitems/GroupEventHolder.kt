package lineupitems

import com.norverex.android.base.groupevents.GroupEvent

/**
 * An event row of a lineup. A live event (one that has started and is not removed) gets the
 * live-now row; groupName labels the event in the personal lineup, which lists every group's
 * events, and is empty in a group's own lineup.
 */
data class GroupEventHolder(
    val event: GroupEvent,
    val muteDrawableResId: Int = 0,
    val isLive: Boolean = false,
    val groupName: String = ""
) : ListItem {
    override val id: Long
        get() = event.id
    override val viewType: Int
        get() = if (isLive) 2 else 1
}
