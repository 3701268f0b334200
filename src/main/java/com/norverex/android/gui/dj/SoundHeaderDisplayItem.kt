/*
 * Section header row with view type 0, using its title as its diffing id.
 */
package com.norverex.android.gui.dj

data class SoundHeaderDisplayItem(
    val title: String,
    override val viewType: Int? = 0,
) : DjListItem {
    override val id: String
        get() = title
}
