package app.pages.display

import com.norverex.android.base.groupevents.GroupEvent

/**
 * Represents a [GroupEvent] instance and whether it's currently present in the logged in user's list.
 */
data class PagesGroupEventEntry(
    val isInMyList: Boolean,
    val event: GroupEvent
)
